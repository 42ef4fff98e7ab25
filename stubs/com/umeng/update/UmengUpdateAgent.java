package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Umeng's update service: the newest version is the setting "umeng.update.version"
 * (a system property; by default the app's own version), compared with the app's version.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Decides at once on the calling thread, unlike Umeng's agent, which asks its server in the
	 * background and answers later.
	 */
	public static void update(Context context) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		String newest = System.getProperty("umeng.update.version", current);
		boolean newer = compare(newest, current) > 0;
		if (listener != null) {
			listener.onUpdateReturned(newer ? 0 : 1, newer ? new UpdateResponse(newest) : null);
		}
		if (newer) {
			new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(newest)
					.setPositiveButton("立即更新", null).setNegativeButton("以后再说", null).show();
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
