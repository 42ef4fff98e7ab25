/*
 * Signs in to the chat service with the intent's "id" extra. On success the subclass's goMain gets
 * the "page" and "groupid" extras. On failure a toast shows the error and the screen closes.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Signs in to the chat service as the "id" extra, then opens the chat's main screen with goMain.
 */
public abstract class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		EMChatManager.getInstance().login(intent.getStringExtra("id"), new EMCallBack() {
			@Override
			public void onSuccess() {
				// goMain runs on the UI thread, so a subclass may start activities or touch views
				// there.
				runOnUiThread(() -> goMain(intent.getStringExtra("page"), intent.getStringExtra("groupid")));
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(() -> {
					Toast.makeText(SplashActivity.this, "登录聊天失败: " + message, Toast.LENGTH_SHORT).show();
					finish();
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public abstract void goMain(String page, String groupid);
}
