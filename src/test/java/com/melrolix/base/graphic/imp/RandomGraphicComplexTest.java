package com.melrolix.base.graphic.imp;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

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
		graphic.draw(new FileOutputStream("d:/temp/myimge.jpg"));
	}

}
