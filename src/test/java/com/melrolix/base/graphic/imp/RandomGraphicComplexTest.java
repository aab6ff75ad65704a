/*
 * Draws one image at a fixed size and checks the returned code and the image dimensions.
 */
package com.melrolix.base.graphic.imp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

public class RandomGraphicComplexTest extends TestCase {

	RandomGraphicComplex graphic;

	protected void setUp() throws Exception {
		super.setUp();
		graphic = new RandomGraphicComplex();
		graphic.setGraphicSize(60, 25);
		graphic.setCharCount(4);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		graphic = null;
	}

	public void testDraw() throws FileNotFoundException, IOException {
		FileOutputStream out = new FileOutputStream("target/myimge.jpg");
		// No code was set, so draw generates four lowercase letters.
		String code = graphic.draw(out);
		out.close();
		assertTrue(code.matches("[a-z]{4}"));
		// The format is the default PNG despite the .jpg name, and ImageIO.read detects it from
		// the content; the 60 by 25 size set earlier overrides auto-sizing.
		BufferedImage image = ImageIO.read(new File("target/myimge.jpg"));
		assertEquals(60, image.getWidth());
		assertEquals(25, image.getHeight());
	}

}
