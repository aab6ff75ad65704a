/*
 * Tests BaseAction, the base Struts action. execute first asks beforeExecute for a forward and
 * returns that forward if there is one; otherwise it runs the method named by the mapping
 * parameter. An AppException forwards to "commonMapping" with a CommonMapping in the request
 * attribute "mping", holding either the literal text or the message-source text for "group.key".
 * Exception classes listed in the exceptionMapping group forward to their named forward with a
 * fixed message. The other tests cover form validation against Hibernate mappings, attribute
 * lookup order, URI building and date reset on forms. setUp starts the real Spring web context
 * from src/main/webapp.
 */
package com.melrolix.common.web.action;

import com.melrolix.common.config.GlobalConfig;
import com.melrolix.common.exception.AppException;

import java.util.Date;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.hibernate.cfg.Configuration;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class BaseActionTest extends TestCase {

	/**
	 * The action is steered from the request: it throws the exception in attribute "error", or
	 * else forwards to "ok", and beforeExecute returns the forward in attribute "before".
	 */
	public static class TryAction extends BaseAction {
		public ActionForward show(ActionMapping mapping, ActionForm form,
				HttpServletRequest request, HttpServletResponse response) throws Exception {
			Exception e = (Exception) request.getAttribute("error");
			if (e != null)
				throw e;
			return mapping.findForward("ok");
		}

		protected ActionForward beforeExecute(ActionMapping mapping, ActionForm form,
				HttpServletRequest request, HttpServletResponse response) {
			return (ActionForward) request.getAttribute("before");
		}
	}

	public static class DateForm extends ActionForm {
		/**
		 * The day starts as a value, not null, so the reset done by initFormBeanDateProperty can
		 * be seen.
		 */
		private Date day = new Date();

		public Date getDay() {
			return day;
		}

		public void setDay(Date day) {
			this.day = day;
		}
	}

	/**
	 * The Hibernate mapping added in one test reads these fields directly, because it uses field
	 * access.
	 */
	public static class NoteForm extends ActionForm {
		private Long id;
		private Integer size;
		private Set tags;
	}

	/**
	 * Rooting the mock context at src/main/webapp with a file-system loader lets the /WEB-INF
	 * configuration paths resolve.
	 */
	private final MockServletContext context = new MockServletContext("src/main/webapp",
			new FileSystemResourceLoader());

	private final MockHttpServletRequest request = new MockHttpServletRequest(context);

	private final ActionMapping mapping = new ActionMapping();

	private final TryAction action = new TryAction();

	protected void setUp() throws Exception {
		context.addInitParameter("contextConfigLocation",
				"/WEB-INF/spring-cfg/applicationContext.xml");
		// This starts the Spring web context inside the servlet context, where the action and
		// WebApplicationContextUtils later look up beans.
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(context));
		// The action reaches the servlet context, and through it Spring, only via its servlet, so
		// this stub returns the test's context.
		action.setServlet(new ActionServlet() {
			public ServletContext getServletContext() {
				return context;
			}
		});
		mapping.setPath("/user/list");
		mapping.setParameter("show");
		// Forwards are registered under an empty module prefix; each name maps to "/<name>.jsp",
		// and the forward's name is what the tests compare.
		mapping.setModuleConfig(new ModuleConfigImpl(""));
		String[] names = { "ok", "commonMapping", "stateMapping" };
		for (int i = 0; i < names.length; i++)
			mapping.addForwardConfig(new ActionForward(names[i], "/" + names[i] + ".jsp", false));
	}

	private String execute(Exception error) throws Exception {
		request.setAttribute("error", error);
		return action.execute(mapping, null, request, new MockHttpServletResponse()).getName();
	}

	private String message() {
		return ((CommonMapping) request.getAttribute("mping")).getMsg();
	}

	public void testDispatchAndBeforeExecute() throws Exception {
		assertEquals("ok", execute(null));
		request.setAttribute("before", new ActionForward("before", "/login.jsp", true));
		// A forward from beforeExecute is returned as is; show never runs, so the exception is
		// never thrown.
		assertEquals("before", execute(new IllegalStateException()));
	}

	public void testAppExceptionMessages() throws Exception {
		assertEquals("commonMapping", execute(new AppException("bad input")));
		assertEquals("bad input", message());
		// The alert type comes from the sys.core group's message_alert_type setting.
		assertEquals(GlobalConfig.getProperty("sys.core", "message_alert_type"),
				((CommonMapping) request.getAttribute("mping")).getAlertType());

		((StaticMessageSource) WebApplicationContextUtils.getWebApplicationContext(context)
				.getBean("messageSource")).addMessage("user.missing", request.getLocale(), "no user {0}");
		// The key resolves as "user.missing", and {0} is filled from the params, giving "no user
		// tom".
		assertEquals("commonMapping", execute(new AppException("user", "missing", new Object[] { "tom" })));
		assertEquals("no user tom", message());
	}

	public void testMappedException() throws Exception {
		Properties mappings = GlobalConfig.getProperties("exceptionMapping");
		// This edits the cached Properties instance that GlobalConfig serves to every caller, so
		// the finally block removes the entry again for later tests.
		mappings.setProperty(IllegalStateException.class.getName(), "stateMapping");
		try {
			assertEquals("stateMapping", execute(new IllegalStateException()));
			// A mapped exception shows the fixed generic message, not the exception's own text.
			assertEquals("系统错误,请与管理员联系!", message());
		} finally {
			mappings.remove(IllegalStateException.class.getName());
		}
	}

	public void testValidateSkipsPropertiesWithoutColumn() throws Exception {
		execute(null);
		Configuration cfg = ((LocalSessionFactoryBean) WebApplicationContextUtils
				.getWebApplicationContext(context).getBean("&sessionFactory")).getConfiguration();
		// The mapping gives size a formula instead of a column and puts tags in a separate table;
		// validate is expected to skip both and report no errors.
		cfg.addXML("<!DOCTYPE hibernate-mapping PUBLIC"
				+ " \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\" \"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">"
				+ "<hibernate-mapping default-access=\"field\"><class name=\"" + NoteForm.class.getName()
				+ "\" table=\"note\"><id name=\"id\" type=\"long\"/>"
				+ "<property name=\"size\" type=\"int\" formula=\"1\"/><set name=\"tags\" table=\"note_tag\">"
				+ "<key column=\"note_id\"/><element column=\"tag\" type=\"string\"/></set></class></hibernate-mapping>");
		cfg.buildMappings();
		assertTrue(action.validate(new NoteForm()).isEmpty());
	}

	public void testGetAttributeOrder() {
		context.setAttribute("k", "context");
		// Each step adds a source that takes priority over the last, giving the lookup order
		// parameter, request, session, context.
		assertEquals("context", action.getAttribute(request, "k"));
		request.getSession().setAttribute("k", "session");
		assertEquals("session", action.getAttribute(request, "k"));
		request.setAttribute("k", "request");
		assertEquals("request", action.getAttribute(request, "k"));
		request.addParameter("k", "parameter");
		assertEquals("parameter", action.getAttribute(request, "k"));
	}

	public void testGetRealUri() {
		// The Struts servlet mapping "*.do" supplies the suffix; the second call replaces the last
		// path segment "list" with "save".
		context.setAttribute("org.apache.struts.action.SERVLET_MAPPING", "*.do");
		assertEquals("/user/list.do", action.getRealUri(mapping));
		assertEquals("/user/save.do", action.getRealUri(mapping, "save"));
	}

	public void testInitFormBeanDateProperty() {
		DateForm form = new DateForm();
		action.initFormBeanDateProperty(form, request);
		// With no matching request value, the date property is expected to be set to null.
		assertNull(form.getDay());
	}
}
