/*
 * Shared helpers for the Robolectric tests. They point the app at the local site server, sign a
 * user in through NewSplashActivity and start the manifest's launcher. They also reach the web
 * view's XyooCommon bridge and reside-menu items, and run the main looper while background work
 * finishes.
 */
package com.zenvinor.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoApplication;
import com.zenvinor.fragment.MainFragment;
import com.zenvinor.third.residemenu.ResideMenuItem;
import com.zenvinor.web.core.XyooWebView;
import com.zenvinor.web.js.XyooCommon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import site.SiteServer;

/** Test helpers: the launcher as Android starts it, the page's side of the bridge, the site stand-in. */
class Pages {
	/**
	 * Kept across tests so the server starts once; the storage state is set on every call because
	 * Robolectric resets shadow state between tests.
	 */
	private static String site;

	/** Points the app at the site's stand-in on 127.0.0.1, started once. */
	static String site() throws Exception {
		if (site == null) {
			site = SiteServer.start();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return DemoApplication.site = site;
	}

	/** Signs out, which empties the chat service's conversations, and in again as the page's goChat does. */
	static void signIn(String id) {
		DemoApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Creating the splash with an "id" extra is what signs that user in; no further lifecycle
		// steps are needed.
		Robolectric.buildActivity(NewSplashActivity.class, new Intent().putExtra("id", id)).create();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the launcher activity from the manifest as Android does; the cast to T is
		// unchecked.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static XyooWebView webView(FragmentActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainFragment) {
				return ((MainFragment) fragment).getWebView();
			}
		}
		return null;
	}

	static XyooCommon page(FragmentActivity activity) {
		// Returns the object the app registered under the name XyooCommon, so tests call the
		// bridge as the page's script would.
		return (XyooCommon) shadowOf(webView(activity)).getJavascriptInterface("XyooCommon");
	}

	static String lastUrl(FragmentActivity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	static ResideMenuItem item(View view, String key) {
		if (view instanceof ResideMenuItem && ((ResideMenuItem) view).getKey().equals(key)) {
			return (ResideMenuItem) view;
		}
		// Searches child views depth-first and returns the first item whose key matches, or null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ResideMenuItem item = item(((ViewGroup) view).getChildAt(i), key);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** Runs the main thread until background work has done what is expected. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times at 20 ms, about four seconds, idling the main looper between
		// polls; the final assert fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
