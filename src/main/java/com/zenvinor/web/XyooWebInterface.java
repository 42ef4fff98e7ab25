package com.zenvinor.web;

import android.support.v4.app.FragmentActivity;

import com.zenvinor.third.residemenu.ResideMenu;

/**
 * What the page's bridge and its runnables call on the activity that hosts the web view.
 */
public interface XyooWebInterface {
	ResideMenu getResideMenu();

	void showUserItem(boolean show);

	void showShare(String title, String description, String url, String img);

	void setCity(String city);

	void paySuccess();

	void payError();

	boolean isPause();

	FragmentActivity getContext();

	void runOnUiThread(Runnable action);
}
