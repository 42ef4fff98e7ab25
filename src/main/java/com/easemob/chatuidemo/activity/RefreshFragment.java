package com.easemob.chatuidemo.activity;

import android.support.v4.app.Fragment;

/** A list fragment that refreshes whenever it is shown again: on resume, and when unhidden. */
public abstract class RefreshFragment extends Fragment {
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			refresh();
		}
	}

	public abstract void refresh();
}
