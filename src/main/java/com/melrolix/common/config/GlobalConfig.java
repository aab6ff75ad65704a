package com.melrolix.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 系统配置: each group is the file <group>.properties on the class path, read once and kept.
 */
public class GlobalConfig {

	private static final Logger log = Logger.getLogger(GlobalConfig.class);

	private static final Map groups = new HashMap();

	/**
	 * The value of key in the group, null where the group or the key is absent.
	 */
	public static String getProperty(String group, String key) {
		Properties props = getProperties(group);
		return props == null ? null : props.getProperty(key);
	}

	/**
	 * The group's properties as they are served, null where the group has no file.
	 */
	public static Properties getProperties(String group) {
		synchronized (groups) {
			if (groups.containsKey(group))
				return (Properties) groups.get(group);
			Properties props = null;
			URL url = getResource(group);
			if (url != null) {
				props = new Properties();
				try {
					InputStream in = url.openStream();
					try {
						props.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					log.error(new StringBuffer("读取配置文件失败:").append(url)
							.append(",").append(e.getMessage()).toString());
					props = null;
				}
			}
			groups.put(group, props);
			return props;
		}
	}

	/**
	 * Where the group's file lies on the class path.
	 */
	public static URL getResource(String group) {
		return GlobalConfig.class.getResource(new StringBuffer("/").append(
				group).append(".properties").toString());
	}
}
