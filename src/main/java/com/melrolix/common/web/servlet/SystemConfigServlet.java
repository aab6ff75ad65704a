/*
 * Lets a user view and save the settings of every SystemBuild bean in the Spring web context. init
 * reads the view path and form encoding from servlet parameters and collects the beans by name.
 * Each GET or POST is routed by the last URI segment to show or save, and save ends by rendering
 * show.
 */
package com.melrolix.common.web.servlet;

import com.melrolix.base.config.build.SystemBuild;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SystemConfigServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	public void destroy() {
		super.destroy();
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The encoding has to be set before any parameter is read, or it has no effect.
		request.setCharacterEncoding(post_encoding);
		int index = request.getRequestURI().lastIndexOf('/');
		// Example: /admin/config/save gives "save"; any other segment gets no response from this
		// servlet.
		String suf =request.getRequestURI().substring(index+1);
		if(suf.equals("show")){
			show(request,response);
		}else if(suf.equals("save")){
			save(request,response);
		}
	}
	
	private WebApplicationContext context=null;
	public void show(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		// The application list holds the bean names, which are also the keys the app parameter is
		// looked up by.
		request.setAttribute("applications",allBuild.keySet());	
		String app=request.getParameter("app");
		SystemBuild build=(SystemBuild)allBuild.get(app);
		// An unknown or missing app still renders the page, only without groups.
		if(build!=null){
			request.setAttribute("groups", build.systemGroups());
		}
		request.setAttribute("app", app);
		request.getRequestDispatcher(show_jsp).forward(request, response);
	}
	
	public void save(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		SystemBuild build=(SystemBuild)allBuild.get(request.getParameter("app"));
		if(build!=null){
			// Passes every request parameter, the app parameter included, to the build.
			build.saveProperties(request.getParameterMap());
		}
		show(request,response);
	}
	
	public void init() throws ServletException {
		this.show_jsp=getServletConfig().getInitParameter("show_jsp");
		this.post_encoding=getServletConfig().getInitParameter("post_encoding");
		// Fails at startup when no Spring web context is bound to the servlet context.
		this.context=WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		this.allBuild=this.context.getBeansOfType(SystemBuild.class);
		// GBK is used only when the init parameter is missing or blank.
		if(StringUtils.isBlank(post_encoding)) post_encoding="GBK";
	}
	
	private Map allBuild=null;
	
	private String post_encoding=null;
	private String show_jsp=null;
}
