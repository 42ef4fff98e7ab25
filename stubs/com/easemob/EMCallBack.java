package com.easemob;

/** Part of the chat service's in-memory replacement: the answer to a request. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
