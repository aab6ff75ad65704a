/*
 * Tests UrlAceessFilter. It passes the request down the chain once and records two lines in the
 * request attribute "stackLog": one on entry and one on exit with the elapsed milliseconds. It
 * must not create a new session after the chain has invalidated the old one.
 */
package com.melrolix.common.web.filter;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class UrlAceessFilterTest extends TestCase {

	public void testLogsBeforeAndAfterChain() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/page.do");
		MockFilterChain chain = new MockFilterChain();
		new UrlAceessFilter().doFilter(request, new MockHttpServletResponse(), chain);

		// MockFilterChain refuses a second call, so a request here means exactly one
		assertSame(request, chain.getRequest());
		List stackLog = (List) request.getAttribute("stackLog");
		assertEquals(2, stackLog.size());
		// The entry line ends with "->1:" and the URI; the exit line repeats that text followed by
		// "=", the milliseconds, the word 毫秒 and " ^".
		assertTrue(((String) stackLog.get(0)).endsWith("->1:/page.do"));
		assertTrue(((String) stackLog.get(1)).matches(".*->1:/page.do=\\d+ 毫秒 \\^"));
	}

	public void testLogoutMakesNoNewSession() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/logout.do");
		// This chain behaves like a logout by invalidating the session and redirecting; if the
		// filter called getSession() after it, a new session would be created and the check below
		// would fail.
		new UrlAceessFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) throws IOException {
				((HttpServletRequest) request).getSession().invalidate();
				((HttpServletResponse) response).sendRedirect("/login.jsp");
			}
		});
		assertNull(request.getSession(false));
	}
}
