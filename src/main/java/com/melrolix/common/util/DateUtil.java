package com.melrolix.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static final String yyyyMMddHHmm = "yyyyMMddHHmm";

	/**
	 * The current time in the given pattern.
	 */
	public static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
