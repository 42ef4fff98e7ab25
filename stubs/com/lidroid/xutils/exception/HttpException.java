package com.lidroid.xutils.exception;

/** Stand-in part of xUtils 2 (not served): a failed HTTP request. */
public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}
}
