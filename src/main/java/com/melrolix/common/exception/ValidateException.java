package com.melrolix.common.exception;

/**
 * 校验异常: an AppException that BaseAction does not log.
 */
public class ValidateException extends AppException {

	private static final long serialVersionUID = 1L;

	public ValidateException(String msg) {
		super(msg);
	}
}
