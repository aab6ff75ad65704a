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
