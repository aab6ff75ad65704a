/*
 * Writes a batch of captcha images to disk. makeFile asks the RandomGraphic for random codes and
 * keeps each one unique within the run. It then sets the code on the graphic and has draw write
 * the image to a file named by that code. Files go into numbered sub-directories 1, 2, 3 and so on
 * under the directory, with a new one every size files. A graphic must be set before makeFile, and
 * any failure to write ends the run with an AppException.
 */
package com.melrolix.base.graphic;

import com.melrolix.common.exception.AppException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * 
 * 图片生成器
 * 
 */
public class GraphicFileCreator {

	private static final Logger logger = Logger
			.getLogger(GraphicFileCreator.class);

	private File directory;

	private RandomGraphic graphic;

	private int total = 10000;

	public synchronized void makeFile() throws AppException {
		logger.info("randGraphic- Create file begin .directory="
				+ directory.getPath());
		// Holds the codes already written in this run; a code is recorded only after its file is
		// drawn. total must not exceed the 26^charCount possible codes, or the loop below never
		// ends.
		Set usedNames = new HashSet(total);

		File cd = directory;
		if (directory.exists() && directory.isFile())
			throw new AppException(directory + " 不是目录!");
		if (!directory.exists()) {
			directory.mkdirs();
		}

		int dirNumber = 1;

		for (int i = 0; i < total; i++) {
			{
				// start a new numbered sub-directory every "size" files
				if (i % size == 0) {
					// With total 1000 and size 50 this runs at i = 0, 50, …, 950, giving
					// directories 1 to 20; size must be positive, since zero makes i % size throw.
					cd = new File(directory.getPath() + File.separator
							+ (dirNumber++));
					cd.mkdir();
					logger.info("randGraphic- make file directory:" + cd);
				}
			}
			String charValue = null;
			do {
				charValue = graphic.randAlpha();
			} while (usedNames.contains(charValue));

			graphic.setRandChar(charValue);
			String fn = cd + File.separator + charValue;
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(fn);
				graphic.draw(out);
				logger.debug("randGraphic- Create file:" + fn);
				usedNames.add(charValue);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new AppException(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				throw new AppException(e.getMessage());
			} finally {
				IOUtils.closeQuietly(out);
			}
		}
		logger.info("randGraphic- Create file finished. size=" + total);
	}

	private int size = 250;

	public File getDirectory() {
		return directory;
	}

	public void setDirectory(File directory) {
		this.directory = directory;
	}

	public RandomGraphic getGraphic() {
		return graphic;
	}

	public void setGraphic(RandomGraphic graphic) {
		this.graphic = graphic;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public GraphicFileCreator(File directory, int total, int size) {
		this.directory = directory;
		this.total = total;
		this.size = size;
	}

	public GraphicFileCreator(File directory, int total) {
		this.directory = directory;
		this.total = total;
	}

	public GraphicFileCreator(File directory) {
		this.directory = directory;
	}

}
