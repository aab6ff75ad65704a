/*
 * Tests SystemConfigServlet inside a real Spring context loaded from src/main/webapp, posting
 * requests for the "bms" application and checking the request attributes it sets before forwarding
 * to the configured JSP. testShow checks the listed applications and property groups against
 * GlobalConfig. testSave changes sys.core's message_alert_type through the servlet, then checks
 * both GlobalConfig and the properties file on disk before restoring them.
 */
package com.melrolix.common.web.servlet;

import com.melrolix.common.config.GlobalConfig;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;

public class SystemConfigServletTest extends TestCase {

	private SystemConfigServlet servlet = new SystemConfigServlet();

	/**
	 * Runs before each test. The listener is started before init so the root application context
	 * is already registered in the servlet context when the servlet initialises.
	 */
	protected void setUp() throws Exception {
		// the Spring context as web.xml starts it
		MockServletContext context = new MockServletContext("src/main/webapp",
				new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation",
				"/WEB-INF/spring-cfg/applicationContext.xml");
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(context));
		MockServletConfig config = new MockServletConfig(context);
		config.addInitParameter("show_jsp", "/WEB-INF/jsp/config.jsp");
		servlet.init(config);
	}

	/**
	 * Adds the property parameter only when value is non-null. Every call asserts the forward to
	 * the show_jsp page, so both show and save end on it. The request is returned so tests can
	 * read the attributes the servlet set.
	 */
	private MockHttpServletRequest call(String uri, String value) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
		request.addParameter("app", "bms");
		if (value != null)
			request.addParameter("sys.core.message_alert_type", value);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doPost(request, response);
		assertEquals("/WEB-INF/jsp/config.jsp", response.getForwardedUrl());
		return request;
	}

	public void testShow() throws Exception {
		MockHttpServletRequest request = call("/config/show", null);
		assertTrue(((Collection) request.getAttribute("applications")).contains("bms"));
		Map groups = (Map) request.getAttribute("groups");
		Properties core = (Properties) groups.get("sys.core");
		// assertSame requires the group in the request to be the very object GlobalConfig holds.
		assertSame(GlobalConfig.getProperties("sys.core"), core);
		assertNotNull(core.getProperty("message_alert_type"));
		assertTrue(groups.containsKey("exceptionMapping"));
	}

	public void testSave() throws Exception {
		// The raw text is kept so the finally block can restore the file exactly. ISO-8859-1 maps
		// each byte to one char, so the round trip is lossless.
		File file = new File(GlobalConfig.getResource("sys.core").toURI());
		String before = FileUtils.readFileToString(file, "ISO-8859-1");
		String value = GlobalConfig.getProperty("sys.core", "message_alert_type");
		try {
			call("/config/save", "page");
			assertEquals("page", GlobalConfig.getProperty("sys.core", "message_alert_type"));
			Properties saved = new Properties();
			saved.load(new java.io.StringReader(FileUtils.readFileToString(file, "ISO-8859-1")));
			assertEquals("page", saved.getProperty("message_alert_type"));
		} finally {
			// Saving the old value restores the in-memory config. The file is then overwritten
			// with the original text, because the save rewrote it.
			call("/config/save", value);
			FileUtils.writeStringToFile(file, before, "ISO-8859-1");
		}
	}
}
