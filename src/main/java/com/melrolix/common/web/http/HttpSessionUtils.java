/*
 * Keeps a registry of live HTTP sessions keyed by id, which the container fills and empties
 * through session events once this class is registered as a listener. The static lookups let any
 * code find sessions by id or by an attribute value.
 */
package com.melrolix.common.web.http;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class HttpSessionUtils implements HttpSessionListener {
	
	/**
	 * A concurrent map lets lookups iterate while sessions are being created or destroyed.
	 */
	private static final Map map=new ConcurrentHashMap();
	

	public void sessionCreated(HttpSessionEvent event) {
		HttpSession sesion=event.getSession();
		map.put(sesion.getId(),sesion);
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		HttpSession session=event.getSession();
		map.remove(session.getId());
	}
	
	public static HttpSession getSession(String sessionid){
		return (HttpSession)map.get(sessionid);
	}
	
	public static HttpSession getSession(String attribute,Object value){
		HttpSession session=null;
		Object obj=null;
		for(Iterator iter=map.values().iterator();iter.hasNext();){
			session=(HttpSession)iter.next();
			obj=session.getAttribute(attribute);
			// A match is either the same reference, so a null value matches sessions without the
			// attribute, or equal by equals; the first match in the map's unspecified order is
			// returned.
			if(value==obj||(obj!=null&&obj.equals(value))){
				return session;
			}
		}
		return null;
	}
	
	public static List getSessions(String attribute,Object value){
		List result=new ArrayList();
		HttpSession session=null;
		Object obj=null;
		for(Iterator iter=map.values().iterator();iter.hasNext();){
			session=(HttpSession)iter.next();
			obj=session.getAttribute(attribute);
			if(value==obj||(obj!=null&&obj.equals(value))){
				result.add(session);
			}
		}
		return result;
	}
	
	public static Collection allSession(){
		// Returns the map's live values view, which changes as sessions come and go.
		return map.values();
	}

}
