package com.melleren.app.common;

/**
 * The checked exception of the HTTP helpers: a request that could not be made or did not succeed.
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
