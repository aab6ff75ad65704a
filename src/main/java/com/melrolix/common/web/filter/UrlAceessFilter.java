/*
 * Traces each request through the filter chain by collecting log lines in a request-scoped list
 * stored under the "stackLog" attribute, with a "sign" counter beside it. The first pass for a
 * request creates both and becomes the outermost pass. Any nested pass, such as the request
 * entering this filter again on a forward, reuses them. Each pass adds one line before calling the
 * chain and one after it, and only the outermost pass writes all the lines to the log once the
 * chain returns.
 */
package com.melrolix.common.web.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UrlAceessFilter implements Filter {
	private static final Log log=LogFactory.getLog(UrlAceessFilter.class);
	public void destroy() {
		
	}
	public void doFilter(ServletRequest srequest, ServletResponse sresponse, FilterChain chain) throws IOException,ServletException {
		HttpServletRequest request=(HttpServletRequest)srequest;
		HttpServletResponse response=(HttpServletResponse)sresponse;
		boolean isBegin=false;
		// A null list marks the outermost pass for this request; nested passes find the list
		// already set and leave isBegin false.
		List stackLog=(List)request.getAttribute("stackLog");
		if(stackLog==null){
			stackLog=new ArrayList();
			request.setAttribute("stackLog",stackLog);
			request.setAttribute("sign",new Integer(0));
			isBegin=true;
		}
		Integer sign=(Integer)request.getAttribute("sign");
		// Each pass takes the next number, so the lines of nested passes can be paired: an outer
		// /a forwarding to /b logs ->1:/a, ->2:/b, ->2:/b=5, ->1:/a=12.
		sign=new Integer(sign.intValue()+1);
		request.setAttribute("sign",sign);
		
	
		Runtime runtime=Runtime.getRuntime();
		String memoeyInfo=new StringBuffer("\ttotalMemory:").append(runtime.totalMemory())
						.append("\tfreeMemory:").append(runtime.freeMemory())
						.append("\tmaxMemory:").append(runtime.maxMemory()).toString();
		String url=request.getRequestURI();
		// getSession() creates a session when none exists, so the opening line always carries an
		// id.
		stackLog.add(new StringBuffer("access url time session id:")
			.append(request.getSession().getId())
			.append("\t")
			.append(memoeyInfo).append("->").append(sign)
			.append(":").append(url).toString());
		long now=System.currentTimeMillis();
		chain.doFilter(request, response);
		// the chain may have ended the session (logout); no new one is made for the log
		HttpSession session=request.getSession(false);
		memoeyInfo=new StringBuffer("\ttotalMemory:").append(runtime.totalMemory())
					.append("\tfreeMemory:").append(runtime.freeMemory())
					.append("\tmaxMemory:").append(runtime.maxMemory()).toString();
		// The closing line repeats the same sign and URL and adds the time the chain took, in
		// milliseconds.
		stackLog.add(new StringBuffer("access url time session id:")
				.append(session==null?null:session.getId())
				.append("\t")
				.append(memoeyInfo).append("->").append(sign)
				.append(":").append(url)
				.append("=").append(System.currentTimeMillis()-now).append(" 毫秒 ^")
				.toString());
		// only the outermost invocation for this request writes the collected entries
		if(isBegin){
			for(int i=0;i<stackLog.size();i++){
				log.info(stackLog.get(i));
			}
		}
	}


	public void init(FilterConfig filterConfig) throws ServletException {
		log.info(" page filter be started .............");
	}

}
