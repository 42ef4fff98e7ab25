/*
 * Base of the main chat screen. onCreate sets the layout and leaves the views and tabs to the
 * subclass's initView. While the screen is shown, it listens for chat events; each event updates
 * the unread badge and refreshes the conversation list. initView must set unreadLabel and
 * chatHistoryFragment, since these handlers use both.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.R;

/**
 * The chat's main screen: the tab bar over the fragments, and the unread mark, kept up to date
 * while the screen is shown.
 */
public abstract class MainActivity extends FragmentActivity implements EMEventListener {
	protected ChatAllHistoryFragment chatHistoryFragment;
	protected ContactlistFragment contactListFragment;
	protected Fragment[] fragments;
	protected int index, currentTabIndex;
	protected ImageView[] mTabs;
	protected TextView unreadLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_chat);
		initView();
	}

	protected abstract void initView();

	public abstract void onTabClicked(View view);

	protected void addToGroup(String groupid) {
		EMGroupManager.getInstance().joinGroup(groupid);
	}

	/** The unread received messages. */
	public int getUnreadAddressCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	public void updateUnreadAddressLable() {
		int count = getUnreadAddressCountTotal();
		unreadLabel.setText(String.valueOf(count));
		// INVISIBLE keeps the badge's space in the layout, and a count of 0 hides it.
		unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Posting to the UI thread lets the views be changed whatever thread delivers the event.
		runOnUiThread(() -> {
			updateUnreadAddressLable();
			chatHistoryFragment.refresh();
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is updated before listening again, to catch messages that arrived while the
		// screen was paused.
		updateUnreadAddressLable();
		// Registered here and unregistered in onPause, so events only touch the screen while it is
		// in front.
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}
}
