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

	public void testRebuildAndServe() throws Exception {
		File dir = new File("target/captcha-test");
		dir.mkdirs();
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("directory", dir.getPath());
		config.addInitParameter("sessionName", "code");
		BatchGraphicServlet servlet = new BatchGraphicServlet();
		servlet.init(config);

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/captcha");
		request.addParameter("rebuildKey", "rebuild");
		request.addParameter("totalNum", "5");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(request, response);

		assertEquals(5, new File(dir, "1").list().length);
		String code = (String) request.getSession().getAttribute("code");
		byte[] served = FileUtils.readFileToByteArray(new File(dir, "1/" + code));
		assertTrue(Arrays.equals(served, response.getContentAsByteArray()));
	}

	public void testEmptyFolderAndBadCount() throws Exception {
		File dir = new File("target/captcha-empty");
		FileUtils.deleteDirectory(dir);
		dir.mkdirs();
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("directory", dir.getPath());
		BatchGraphicServlet servlet = new BatchGraphicServlet();
		servlet.init(config);

		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(new MockHttpServletRequest("GET", "/captcha"), response);
		assertEquals(0, response.getContentAsByteArray().length);

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/captcha");
		request.addParameter("rebuildKey", "rebuild");
		request.addParameter("totalNum", "many");
		response = new MockHttpServletResponse();
		servlet.doGet(request, response);
		assertEquals(400, response.getStatus());
	}

	public void testServesWhileRebuilding() throws Exception {
		File dir = new File("target/captcha-busy");
		FileUtils.deleteDirectory(dir);
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("directory", dir.getPath());
		final BatchGraphicServlet servlet = new BatchGraphicServlet();
		final MockHttpServletRequest rebuild = new MockHttpServletRequest("GET", "/captcha");
		rebuild.addParameter("rebuildKey", "rebuild");
		rebuild.addParameter("totalNum", "20");
		dir.mkdirs();
		servlet.init(config);
		servlet.doGet(rebuild, new MockHttpServletResponse());

		rebuild.setParameter("totalNum", "500");
		Thread thread = new Thread() {
			public void run() {
				try {
					servlet.doGet(rebuild, new MockHttpServletResponse());
				} catch (Exception e) {
				}
			}
		};
		thread.start();
		Thread.sleep(200);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(new MockHttpServletRequest("GET", "/captcha"), response);
		thread.join();
		assertTrue(response.getContentAsByteArray().length > 0);
	}

	public void testInitRefusesMissingFolder() {
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("directory", "target/no-such-folder");
		try {
			new BatchGraphicServlet().init(config);
			fail();
		} catch (ServletException e) {
		}
	}
}
