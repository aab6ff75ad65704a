package com.melrolix.base.config.build;

import com.melrolix.common.config.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One application's configuration: the GlobalConfig groups set on this bean in Spring. A property
 * is sent to saveProperties as the parameter "group.key".
 */
public class SystemBuild {

	private List groups;

	/**
	 * Each group's name with its properties, in the order the groups are set; a group without a
	 * file is left out.
	 */
	public Map systemGroups() {
		Map result = new LinkedHashMap();
		for (Iterator it = groups.iterator(); it.hasNext();) {
			String group = (String) it.next();
			Properties props = GlobalConfig.getProperties(group);
			if (props != null)
				result.put(group, props);
		}
		return result;
	}

	/**
	 * Sets each existing property whose parameter was sent and writes its group's file back.
	 */
	public void saveProperties(Map parameters) throws IOException {
		Map all = systemGroups();
		for (Iterator it = all.keySet().iterator(); it.hasNext();) {
			String group = (String) it.next();
			Properties props = (Properties) all.get(group);
			boolean changed = false;
			synchronized (props) {
				for (Iterator keys = props.keySet().iterator(); keys.hasNext();) {
					String key = (String) keys.next();
					String[] values = (String[]) parameters.get(new StringBuffer(
							group).append(".").append(key).toString());
					if (values != null && values.length > 0) {
						props.setProperty(key, values[0]);
						changed = true;
					}
				}
				if (changed)
					store(group, props);
			}
		}
	}

	private void store(String group, Properties props) throws IOException {
		File file;
		try {
			file = new File(GlobalConfig.getResource(group).toURI());
		} catch (Exception e) {
			throw new IOException(new StringBuffer(group).append(
					".properties 不是可写的文件:").append(e.getMessage()).toString());
		}
		OutputStream out = new FileOutputStream(file);
		try {
			props.store(out, group);
		} finally {
			out.close();
		}
	}

	public void setGroups(List groups) {
		this.groups = groups;
	}
}
