package com.melrolix.common.exception;

/**
 * 应用异常: carries either a literal message, or a group and key whose text the message source
 * resolves as "group.key" with the params.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private String msg;

	private String group;

	private String key;

	private Object[] params;

	public AppException(String msg) {
		super(msg);
		this.msg = msg;
	}

	public AppException(String msg, Throwable cause) {
		super(msg, cause);
		this.msg = msg;
	}

	public AppException(String group, String key, Object[] params) {
		super(new StringBuffer(group).append(".").append(key).toString());
		this.group = group;
		this.key = key;
		this.params = params;
	}

	public String getMsg() {
		return msg;
	}

	public String getGroup() {
		return group;
	}

	public String getKey() {
		return key;
	}

	public Object[] getParams() {
		return params;
	}
}
