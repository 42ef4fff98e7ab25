package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Replacement for xUtils 2's request parameters (not served): form fields of a POST body. */
public class RequestParams {
	public final Map<String, String> body = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}
}
