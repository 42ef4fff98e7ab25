/*
 * Splash screen that forwards page and group id extras to NewMainActivity, marks its result OK and
 * closes itself.
 */
package com.zenvinor.activity;

import android.content.Intent;

import com.easemob.chatuidemo.activity.SplashActivity;

public class NewSplashActivity extends SplashActivity {
	
	
	public void goMain(String page,String groupid) {
		Intent intent = new Intent(NewSplashActivity.this, NewMainActivity.class).putExtra("page", page).putExtra("groupid", groupid);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}
	
}
