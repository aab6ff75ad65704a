package com.melrolix.base.graphic;

import com.melrolix.base.graphic.imp.RandomGraphicComplex;
import com.melrolix.common.exception.AppException;

import java.io.File;

import junit.framework.TestCase;

public class GraphicFileCreatorTest extends TestCase {

	GraphicFileCreator creator;

	protected void setUp() throws Exception {
		String path = "d:/temp";
		creator = new GraphicFileCreator(new File(path), 1000, 50);
		creator.setGraphic(new RandomGraphicComplex());
		super.setUp();
	}

	protected void tearDown() throws Exception {

		super.tearDown();
	}

	public void testMakeFile() throws AppException {
		creator.makeFile();
	}

}
