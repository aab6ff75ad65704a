/*
 * Tests two listeners. HttpSessionUtils keeps a static registry of live sessions that can be
 * searched by id or by attribute value, and ServletContextUtils gives static access to the servlet
 * context between contextInitialized and contextDestroyed. Because both hold static state, each
 * test destroys what it registered or resets the context before checking.
 */
package com.melrolix.common.web.http;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpSessionEvent;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class ListenerTest extends TestCase {

	public void testSessionsFoundUntilDestroyed() {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("user", "tom");
		HttpSessionUtils listener = new HttpSessionUtils();
		// The registry is static, so a new listener instance sees sessions registered through any
		// other instance.
		listener.sessionCreated(new HttpSessionEvent(session));

		assertSame(session, HttpSessionUtils.getSession(session.getId()));
		assertSame(session, HttpSessionUtils.getSession("user", "tom"));
		assertEquals(1, HttpSessionUtils.getSessions("user", "tom").size());
		// A matching attribute name with a different value finds nothing.
		assertNull(HttpSessionUtils.getSession("user", "ann"));

		listener.sessionDestroyed(new HttpSessionEvent(session));
		assertNull(HttpSessionUtils.getSession(session.getId()));
		// After sessionDestroyed, the session can be found neither by id nor by attribute.
		assertNull(HttpSessionUtils.getSession("user", "tom"));
	}

	public void testSessionCreatedDuringSearch() {
		final HttpSessionUtils listener = new HttpSessionUtils();
		HttpSessionEvent[] events = new HttpSessionEvent[3];
		for (int i = 0; i < events.length; i++) {
			// as if another request opened a session while the search reads this one
			events[i] = new HttpSessionEvent(new MockHttpSession() {
				public Object getAttribute(String name) {
					listener.sessionCreated(new HttpSessionEvent(new MockHttpSession()));
					return null;
				}
			});
			listener.sessionCreated(events[i]);
		}
		// The search must finish without error and find no matches, because these sessions return
		// null for every attribute.
		assertEquals(0, HttpSessionUtils.getSessions("user", "tom").size());
		for (int i = 0; i < events.length; i++)
			listener.sessionDestroyed(events[i]);
	}

	public void testContextAttributesNeedTheListener() throws Exception {
		ServletContextUtils listener = new ServletContextUtils();
		ServletContextEvent event = new ServletContextEvent(new MockServletContext());
		// Destroying first clears any context left by earlier tests, so setAttribute must throw
		// IllegalAccessException.
		listener.contextDestroyed(event);
		try {
			ServletContextUtils.setAttribute("k", "v");
			fail();
		} catch (IllegalAccessException e) {
		}
		listener.contextInitialized(event);
		ServletContextUtils.setAttribute("k", "v");
		assertEquals("v", ServletContextUtils.getAttribute("k"));
		// The value is written into the registered servlet context itself, not into a separate
		// copy.
		assertEquals("v", event.getServletContext().getAttribute("k"));
	}
}
