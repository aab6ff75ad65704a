package com.melrolix.common.util;

/**
 * The project's StringUtils: commons-lang's, under the project's package.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
