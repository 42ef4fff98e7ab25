package com.umeng.analytics;

import android.content.Context;

/** Plain stand-in for Umeng analytics: no usage is recorded or sent. */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
