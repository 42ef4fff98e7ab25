/*
 * Parses the site's JSON answer with Gson into a BaseResult of the given type. When error is 0,
 * onResult gets its data. Any other error goes through onFailure with the site's message, so site
 * and network errors alike end in a toast.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.Toast;

import com.easemob.chatuidemo.entity.BaseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Reads the site's BaseResult answer and hands on its data; a site or network error is shown with
 * its message.
 */
public abstract class SiteCallBack<T> extends RequestCallBack<String> {
	private final Context context;
	/**
	 * A TypeToken is needed because T is erased at run time; the caller's anonymous subclass keeps
	 * the full type for Gson.
	 */
	private final TypeToken<BaseResult<T>> type;

	public SiteCallBack(Context context, TypeToken<BaseResult<T>> type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		BaseResult<T> result = new Gson().fromJson(responseInfo.result, type.getType());
		if (result.error != 0) {
			onFailure(null, result.msg);
		} else {
			onResult(result.data);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	protected abstract void onResult(T data);
}
