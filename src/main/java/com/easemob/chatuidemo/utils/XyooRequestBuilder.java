/*
 * Gathers string pairs into one JSON object through chained put calls; build places its text in a
 * single body parameter named info.
 */
package com.easemob.chatuidemo.utils;

import com.google.gson.JsonObject;
import com.lidroid.xutils.http.RequestParams;

public class XyooRequestBuilder {
	public XyooRequestBuilder(){
		
	}
	private JsonObject json = new JsonObject();
	public XyooRequestBuilder put(String key,String val) {
		json.addProperty(key, val);
		return this;
	}
	public RequestParams build() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("info", json.toString());
		return params;
	}
}
