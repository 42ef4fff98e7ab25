package com.lidroid.xutils.http;

/** Replacement for xUtils 2's response (not served). */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
