/*
 * Holds the ServletContext in a static field from context startup to shutdown, so code that has no
 * request can read and write application attributes.
 */
package com.melrolix.common.web.http;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServletContextUtils implements ServletContextListener {

	private static ServletContext context = null;


	public void contextDestroyed(ServletContextEvent contextevent ) {
		context = null;
	}
	
	public void contextInitialized(ServletContextEvent contextevent) {
		context = contextevent.getServletContext();
	}
	
	/**
	 * Throws IllegalAccessException while no context is bound: before startup, after shutdown, or
	 * when the listener was never registered.
	 */
	public static Object getAttribute(String pAttribute) throws IllegalAccessException {
		if(context==null) throw new IllegalAccessException("未绑定 ServletContext 对象，可能未将此工具类在 web.xml 文件中进行 <listener-class  ... /> 配置.");	
		return context.getAttribute(pAttribute);
	}

	public static void setAttribute(String pAttribute, Object pValue) throws IllegalAccessException {
		if(context==null) throw new IllegalAccessException("未绑定 ServletContext 对象，可能未将此工具类在 web.xml文件中进行 <listener-class  ... /> 配置.");
		context.setAttribute(pAttribute, pValue);
	}
	
	
	
}
