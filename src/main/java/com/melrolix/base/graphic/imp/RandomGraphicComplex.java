/*
 * Renders a captcha image: a white background, short grey horizontal noise lines, then each
 * character of the code in a random one of four colours at a random height. The image is written
 * with ImageIO in the chosen format, and draw returns the code drawn.
 */
package com.melrolix.base.graphic.imp;

import com.melrolix.base.graphic.RandomGraphic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

/**
 * 这个组件用于生成验证码图片, 支持JPEG 和 PNG 格式, 默认PNG.
 * 
 */
public class RandomGraphicComplex extends RandomGraphic {

	public RandomGraphicComplex() {
		super();
	}

	private int wordHeight = 10;

	private int wordWidth = 14;

	private int fontSize = 20;

	public static final int MAX_CHARCOUNT = 16;

	private final int initypos = 3;

	private static final Color[] CHAR_COLOR = new Color[] { Color.RED,
			Color.BLUE, Color.GREEN, Color.MAGENTA };

	public RandomGraphicComplex(int width, int high) {
		super();
		this.width = width;
		this.height = high;
	}

	public RandomGraphicComplex(int width, int high, String randChar) {
		super();
		this.width = width;
		this.height = high;
		this.randChar = randChar;
	}

	public String draw(OutputStream out) throws IOException {

		if (StringUtils.isBlank(randChar)) {
			// The generated code stays in randChar, so later draws reuse it unless setRandChar
			// changes it.
			this.randChar = super.randAlpha();
		}

		// Sizes the image from the code when unset: four letters give (4+2)*14 = 84 by 30. The
		// result is stored in the fields, so later draws keep this size.
		if (width == -1 || height == -1) {
			width = (randChar.length() + 2) * wordWidth;
			height = wordHeight * 3;
		}

		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = bi.createGraphics();

		// set the background

		Color backColor = Color.white;
		g.setColor(backColor);
		g.fillRect(0, 0, width, height);

		// set the font
		g.setFont(new Font("Fixedsys", Font.BOLD, fontSize));

		// draw random short lines as noise
		g.setColor(Color.gray);
		// Draws one noise line per 50 pixels of area: 84*30/50 gives 50 lines, each up to fontSize
		// pixels long.
		int lineCount = width * height / 50;
		for (int i = 0; i < lineCount; i++) {
			int x = randomInt(0, width);
			int y = randomInt(0, height);
			g.drawLine(x, y, x + randomInt(0, fontSize), y);
		}

		for (int i = 0; i < randChar.length(); i++) {
			String c = randChar.substring(i, i + 1);
			Color color = CHAR_COLOR[randomInt(0, CHAR_COLOR.length)];
			g.setColor(color);
			int xpos = i * wordWidth + 4;
			// The baseline falls in [13, 23), while xpos steps 14 pixels from 4.
			int ypos = randomInt(initypos + wordHeight, initypos + wordHeight
					* 2);
			g.drawString(c, xpos, ypos);
		}

		// tidy up
		g.dispose();
		bi.flush();

		// output the result
		ImageIO.write(bi, graphicFormat, out);

		return randChar;
	}
}
