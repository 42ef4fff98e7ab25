package com.lidroid.xutils.util;

import android.util.Log;

/** Replacement for xUtils 2's logger (not served). */
public class LogUtils {
	public static void i(String msg) {
		Log.i("xUtils", msg);
	}
}
