/*
 * Base for captcha drawers: it holds the image size, format and code, and supplies random helpers,
 * while subclasses implement draw to render randChar into the stream. Width and height of -1 mean
 * unset.
 */
package com.melrolix.base.graphic;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * 
 * 生成图片基类
 * 
 */
public abstract class RandomGraphic {

	protected int width = -1;

	protected int height = -1;

	protected String graphicFormat = RandomGraphic.GRAPHIC_PNG;

	protected String randChar;

	protected int charCount = 4;

	private final Random random = new Random();

	public static String GRAPHIC_JPEG = "JPEG";

	public static String GRAPHIC_PNG = "PNG";

	/**
	 * 设置生成图片大小
	 * 
	 * @param width
	 * @param high
	 */
	public void setGraphicSize(int width, int high) {
		this.width = width;
		this.height = high;
	}

	/**
	 * 设置生成图片格式 的有:GRAPHIC_JPEG , GRAPHIC_PNG
	 * 
	 * @param format
	 */
	public void setGraphicFormat(String format) {
		// Any other format is ignored, and the previous one is kept.
		if (GRAPHIC_JPEG.equals(format) || GRAPHIC_PNG.equals(format))
			this.graphicFormat = format;
	}

	public String getGraphicFormat() {
		return graphicFormat;
	}

	public void setRandChar(String charValue) {
		this.randChar = charValue;
	}

	public String getRandValue() {
		return this.randChar;
	}

	protected int randomInt(int from, int to) {
		// Returns a value in [from, to); to must be greater than from, or nextInt throws.
		return from + random.nextInt(to - from);
	}

	protected String randAlpha() {
		String charValue = "";
		for (int i = 0; i < charCount; i++) {
			// 97 is 'a', so the code is charCount lowercase letters, with 26^4 = 456,976 possible
			// codes at the default of four.
			char c = (char) (randomInt(0, 26) + 97);
			charValue = charValue + String.valueOf(c);
		}
		return charValue;
	}

	/**
	 * 生成图像文件,返回图像上的验证码
	 * 
	 * @param out
	 * @return
	 * @throws IOException
	 */
	public abstract String draw(OutputStream out) throws IOException;

	public int getCharCount() {
		return charCount;
	}

	public void setCharCount(int charCount) {
		this.charCount = charCount;
	}
}
