/*
 * Tests two JSP tags. CanViewTag includes its body only when the "loginUser" in the session may
 * visit the given URI. URLInclude fetches a URL and writes the reply into the page, or throws
 * JspTagException on failure when throwsEx is set. The include test serves the fetched page from a
 * local JDK HTTP server.
 */
package com.melrolix.base.tag;

import com.melrolix.bms.adm.model.dto.TBmsUserDTO;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TagTest extends TestCase {

	/**
	 * A fresh tag is used for each URI, and its result is EVAL_BODY_INCLUDE or SKIP_BODY.
	 */
	private int canView(MockPageContext page, String uri) throws Exception {
		CanViewTag tag = new CanViewTag();
		tag.setPageContext(page);
		tag.setUri(uri);
		return tag.doStartTag();
	}

	public void testCanView() throws Exception {
		MockPageContext page = new MockPageContext();
		// Without a logged-in user, every URI is skipped.
		assertEquals(Tag.SKIP_BODY, canView(page, "/adm/user.do"));

		TBmsUserDTO user = new TBmsUserDTO();
		user.setUris(Collections.singletonList("/adm/user.do"));
		page.getSession().setAttribute("loginUser", user);
		assertEquals(Tag.EVAL_BODY_INCLUDE, canView(page, "/adm/user.do"));
		// A full URL with host and port is expected to be reduced to its path before the check, so
		// it matches "/adm/user.do".
		assertEquals(Tag.EVAL_BODY_INCLUDE, canView(page, "http://host:8080/adm/user.do"));
		assertEquals(Tag.SKIP_BODY, canView(page, "/adm/role.do"));
	}

	public void testIncludeWritesWhatTheServerReturns() throws Exception {
		// Port 0 lets the system choose a free loopback port, which is read back through
		// getAddress when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/part", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The markup and newline check that the tag copies the reply as it is, without
				// escaping and without dropping line breaks.
				byte[] body = "<b>one</b>\ntwo".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			MockHttpServletResponse response = new MockHttpServletResponse();
			MockPageContext page = new MockPageContext(new MockServletContext(), null, response);
			URLInclude tag = new URLInclude();
			tag.setPageContext(page);
			tag.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/part");
			assertEquals(Tag.SKIP_BODY, tag.doStartTag());
			// The page writer has to be flushed before the mock response holds the written text.
			page.getOut().flush();
			assertEquals("<b>one</b>\ntwo", response.getContentAsString());
		} finally {
			server.stop(0);
		}
	}

	public void testIncludeFailureThrowsWhenAsked() throws Exception {
		URLInclude tag = new URLInclude();
		tag.setPageContext(new MockPageContext());
		// Nothing is expected to listen on loopback port 1, so the connection fails and, with
		// throwsEx set, must surface as JspTagException.
		tag.setUrl("http://127.0.0.1:1/none");
		tag.setThrowsEx(true);
		try {
			tag.doStartTag();
			fail();
		} catch (JspTagException e) {
		}
	}
}
