package com.melrolix.base.graphic;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * The image format read from the file's content, null where the file is no image.
	 */
	public static String getFormatName(File file) {
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(file);
			if (iis == null)
				return null;
			try {
				Iterator iter = ImageIO.getImageReaders(iis);
				if (!iter.hasNext())
					return null;
				return ((ImageReader) iter.next()).getFormatName();
			} finally {
				iis.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
