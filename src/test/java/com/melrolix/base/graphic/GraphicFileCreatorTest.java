/*
 * Checks that makeFile spreads files over numbered sub-directories and closes each file it writes.
 */
package com.melrolix.base.graphic;

import com.melrolix.base.graphic.imp.RandomGraphicComplex;
import com.melrolix.common.exception.AppException;

import java.io.File;

import org.apache.commons.io.FileUtils;

import junit.framework.TestCase;

public class GraphicFileCreatorTest extends TestCase {

	GraphicFileCreator creator;

	protected void setUp() throws Exception {
		String path = "target/graphic";
		FileUtils.deleteDirectory(new File(path));
		creator = new GraphicFileCreator(new File(path), 1000, 50);
		creator.setGraphic(new RandomGraphicComplex());
		super.setUp();
	}

	protected void tearDown() throws Exception {

		super.tearDown();
	}

	public void testMakeFile() throws AppException {
		creator.makeFile();
		File[] dirs = new File("target/graphic").listFiles();
		// 1000 files at 50 per directory give directories 1 to 20, each one full.
		assertEquals(20, dirs.length);
		for (int i = 1; i <= 20; i++)
			assertEquals(50, new File("target/graphic/" + i).list().length);
	}

	public void testMakeFileInGivenDirectory() throws Exception {
		File dir = new File("target/graphic-one");
		FileUtils.deleteDirectory(dir);
		GraphicFileCreator one = new GraphicFileCreator(dir);
		one.setTotal(40);
		one.setGraphic(new RandomGraphicComplex());
		one.makeFile();
		// With the default size of 250, all 40 files land in directory 1.
		assertEquals(40, new File(dir, "1").list().length);
		// no image file is left open once written
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < fds.length; i++)
			assertFalse(fds[i].getCanonicalPath().startsWith(dir.getCanonicalPath()));
	}

}
