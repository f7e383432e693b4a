/*
 * Checked exception for request failures, created only through network, which reuses the cause's
 * message and keeps the cause attached.
 */
package com.melleren.app.common;

/**
 * 网络请求失败或未成功时抛出的异常
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(String message, Throwable cause) {
		super(message, cause);
	}

	public static AppException network(Exception e) {
		return new AppException(e.getMessage(), e);
	}
}
