package com.lidroid.xutils.http.client;

/** Replacement for xUtils 2's request methods (not served). */
public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
