package com.melrolix.common.web.action;

/**
 * What the error page shows: the message, and how to show it (sys.core message_alert_type).
 */
public class CommonMapping {

	private String msg;

	private String alertType;

	public CommonMapping(String msg, String alertType) {
		this.msg = msg;
		this.alertType = alertType;
	}

	public String getMsg() {
		return msg;
	}

	public String getAlertType() {
		return alertType;
	}
}
