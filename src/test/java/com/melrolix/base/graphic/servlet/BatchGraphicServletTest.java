/*
 * Tests a captcha servlet that is set up with an image folder and a session attribute name. A
 * request with rebuildKey and totalNum regenerates that many images; any other request serves one
 * image and stores its code in the session. The helpers give each test a fresh folder and build
 * rebuild requests. The cases are serving after a rebuild, an empty folder, a non-numeric count,
 * serving while a long rebuild runs, and init with a missing folder.
 */
package com.melrolix.base.graphic.servlet;

import java.io.File;
import java.util.Arrays;

import javax.servlet.ServletException;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

public class BatchGraphicServletTest extends TestCase {

	private BatchGraphicServlet servlet(File dir) throws Exception {
		// Deleting and recreating the folder gives each test an empty start, so file counts are
		// not skewed by earlier runs.
		FileUtils.deleteDirectory(dir);
		dir.mkdirs();
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("directory", dir.getPath());
		config.addInitParameter("sessionName", "code");
		BatchGraphicServlet servlet = new BatchGraphicServlet();
		servlet.init(config);
		return servlet;
	}

	private MockHttpServletRequest rebuild(String totalNum) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/captcha");
		// The count goes in as raw text so that a non-numeric value can also be sent.
		request.addParameter("rebuildKey", "rebuild");
		request.addParameter("totalNum", totalNum);
		return request;
	}

	public void testRebuildAndServe() throws Exception {
		File dir = new File("target/captcha-test");
		BatchGraphicServlet servlet = servlet(dir);

		MockHttpServletRequest request = rebuild("5");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(request, response);

		// Five requested images are expected as exactly five files inside subfolder "1".
		assertEquals(5, new File(dir, "1").list().length);
		String code = (String) request.getSession().getAttribute("code");
		// The served image's file is named by the code stored in the session, so its bytes must
		// equal the response body.
		byte[] served = FileUtils.readFileToByteArray(new File(dir, "1/" + code));
		assertTrue(Arrays.equals(served, response.getContentAsByteArray()));
	}

	public void testEmptyFolderAndBadCount() throws Exception {
		BatchGraphicServlet servlet = servlet(new File("target/captcha-empty"));

		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(new MockHttpServletRequest("GET", "/captcha"), response);
		// With no images available, the servlet answers with an empty body instead of failing.
		assertEquals(0, response.getContentAsByteArray().length);

		response = new MockHttpServletResponse();
		servlet.doGet(rebuild("many"), response);
		// A non-numeric totalNum is expected to give status 400.
		assertEquals(400, response.getStatus());
	}

	public void testServesWhileRebuilding() throws Exception {
		final BatchGraphicServlet servlet = servlet(new File("target/captcha-busy"));
		// The first rebuild of 20 images ensures there is something to serve while the later
		// rebuild of 500 runs.
		servlet.doGet(rebuild("20"), new MockHttpServletResponse());

		Thread thread = new Thread() {
			public void run() {
				try {
					servlet.doGet(rebuild("500"), new MockHttpServletResponse());
				} catch (Exception e) {
				}
			}
		};
		thread.start();
		// The pause lets the background rebuild start, so the plain request below must get an
		// image while the rebuild is running.
		Thread.sleep(200);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(new MockHttpServletRequest("GET", "/captcha"), response);
		thread.join();
		assertTrue(response.getContentAsByteArray().length > 0);
	}

	public void testInitRefusesMissingFolder() {
		MockServletConfig config = new MockServletConfig();
		// Only the directory is given, and since that folder is absent, init must throw
		// ServletException.
		config.addInitParameter("directory", "target/no-such-folder");
		try {
			new BatchGraphicServlet().init(config);
			fail();
		} catch (ServletException e) {
		}
	}
}
