package com.melrolix.base.graphic.servlet;

import com.melrolix.base.graphic.GraphicFileCreator;
import com.melrolix.base.graphic.ImageUtils;
import com.melrolix.base.graphic.imp.RandomGraphicComplex;
import com.melrolix.common.exception.AppException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public class BatchGraphicServlet extends HttpServlet {

	private static final Logger logger = Logger
			.getLogger(BatchGraphicServlet.class);

	private static final long serialVersionUID = -1797940225837756290L;

	private File directory;

	private boolean isFilterImage = true; // 是否过滤非图像文件

	private String sessionName; // 保持验证码值的session名称

	private String rebuildKey = "rebuild";

	private final ArrayList listfns = new ArrayList();

	final Random rand = new Random();

	private int pre_len;

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.addHeader("P3P", "CP=CAO PSA OUR");
		// set cache
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		String rebuildStr = request.getParameter("rebuildKey");

		if (StringUtils.isNotBlank(rebuildStr) && rebuildStr.equals(rebuildKey)) {
			String totalNum = getParameter(request, "totalNum", "25000");
			// at most the default count, so a request can't fill the disk
			int total = NumberUtils.toInt(totalNum, 0);
			if (total < 1 || total > 25000) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			rebuildImage(total);
		}

		String fn;
		byte[] bs = null;
		// rebuildImage holds this lock while it replaces the images
		synchronized (this) {
			if (listfns.isEmpty())
				return;
			fn = (String) listfns.get(rand.nextInt(listfns.size()));

			File file = new File(directory.getPath() + File.separator + fn);

			if (file.exists())
				bs = FileUtils.readFileToByteArray(file);
		}

		if (bs != null) {
			OutputStream os = response.getOutputStream();
			os.write(bs);

			// the file name is the code shown in the image
			String randStr = fn.substring(fn.lastIndexOf(File.separator) + 1);
			request.getSession().setAttribute(sessionName, randStr);

			os.close();
		}

	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		doGet(request, response);
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init() throws ServletException {

		String cd = getInitParameter("directory");
		if (StringUtils.isNotBlank(cd)) {
			directory = new File(cd);
			if (directory.exists() && directory.isDirectory()) {

				String fi = getInitParameter("isFilterImage");
				if (StringUtils.isNotBlank(fi)) {
					isFilterImage = Boolean.valueOf(fi);
				}

				sessionName = getInitParameter("sessionName");
				if (StringUtils.isBlank(sessionName)) {
					sessionName = "RAND_IMAGE_VALIDATE_";
				}

				rebuildKey = getInitParameter("rebuildKey");
				if (StringUtils.isBlank(rebuildKey)) {
					rebuildKey = "rebuild";
				}

				pre_len = directory.getPath().length() + 1;
				logger.info(" 正在加载文件夹" + cd + " 下验证码图片,图片过滤："
						+ isFilterImage);
				listfns.clear();
				readFileName(directory);
				listfns.trimToSize();
				logger.info(" 验证码图片加载完成.大小:" + listfns.size());
			} else
				throw new ServletException(directory + "不存在 或不是一个目录 ");
		} else {
			throw new ServletException("directory 未能正确初始化!");
		}

	}

	private void readFileName(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				readFileName(files[i]);
			}
		} else if (file.isFile()) {
			if (isFilterImage) {
				if (ImageUtils.getFormatName(file) != null)
					listfns.add(file.getPath().substring(pre_len));
			} else
				listfns.add(file.getPath().substring(pre_len));
		}
	}

	private synchronized void rebuildImage(int fileTotal)
			throws ServletException {
		GraphicFileCreator creator = new GraphicFileCreator(directory, fileTotal);
		try {
			FileUtils.deleteDirectory(directory);
			directory.mkdir();

			creator.setGraphic(new RandomGraphicComplex());
			creator.makeFile();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServletException(e);
		} catch (AppException e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		init();
	}

	protected String getParameter(HttpServletRequest request, String para,
			String defaultValue) {
		String value = request.getParameter(para);
		return StringUtils.isBlank(value) ? defaultValue : value;
	}
}
