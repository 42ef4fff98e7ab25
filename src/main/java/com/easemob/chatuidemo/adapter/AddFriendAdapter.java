/*
 * Shows one row per user with avatar, display name and a button whose tag holds the user id. One
 * shared listener turns a tap into addContact. addContact stops with an AlertDialog activity
 * message when the id is the signed-in user or already a contact. Otherwise it shows a progress
 * dialog, sends the request on a new thread and posts the result back to the UI thread. The
 * posting casts the adapter's context to Activity, so the adapter must be built with one.
 */
package com.easemob.chatuidemo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.entity.ChatUser;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import utils.ViewHolder;

public class AddFriendAdapter extends ArrayAdapter<ChatUser> {
	/**
	 * Replaced by the constructor argument, so getView and getItem index the list the caller
	 * passed in.
	 */
	private List<ChatUser> list = new ArrayList<ChatUser>();
    /**
     * Reassigned on each request; the worker thread's callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    private ProgressDialog progressDialog;
    private BitmapUtils bitmapUtils;
	public AddFriendAdapter(Context context, int resource,List<ChatUser> objects) {
		super(context, resource, objects);
		list = objects;
		bitmapUtils = new BitmapUtils(context);
		// The same user icon shows while an avatar loads and when it fails to load.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_chat_user);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_chat_user);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; recycled rows are rebound below.
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.row_add_friend, null);
		}
		TextView tvName = ViewHolder.get(convertView,R.id.name);
		ChatUser user = list.get(position);
		// A null or empty nickname falls back to the username.
		tvName.setText(user.getNickname()==null||user.getNickname().isEmpty()?user.getUsername():user.getNickname());
		Button button = ViewHolder.get(convertView,R.id.indicator);
		// The tag is the only link from the button back to its row, and onClickListener casts it
		// to a String.
		button.setTag(user.getId());
		button.setOnClickListener(onClickListener);
		ImageView ivHead = ViewHolder.get(convertView,R.id.avatar);
		bitmapUtils.display(ivHead, user.getAvatar());
		return convertView;
	}
	
	@Override
	public ChatUser getItem(int position) {
		return list.get(position);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = (String) v.getTag();
			addContact(name);
		}
	};
	
	private void addContact(final String name) {
		// Refused locally, before any progress dialog or network call.
		if (DemoApplication.getInstance().getUserName().equals(name)) {
			String strMine = getContext().getString(R.string.not_add_myself);
			getContext().startActivity(new Intent(getContext(), AlertDialog.class).putExtra("msg", strMine));
			return;
		}

		if (DemoApplication.getInstance().getContactList().containsKey(name)) {
			// Prompt that the user is already your buddies
			// by determining whether the user is even in the blacklist list
			// to prompt the user to remove blacklist state
			if (EMContactManager.getInstance().getBlackListUsernames().contains(name)) {
				getContext().startActivity(new Intent(getContext(), AlertDialog.class).putExtra("msg","此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}
			String strContact = getContext().getString(R.string.This_user_is_already_your_friend);
			getContext().startActivity(new Intent(getContext(), AlertDialog.class).putExtra("msg", strContact));
			return;
		}

		// Touching outside does not close the dialog; only the worker thread's result dismisses
		// it.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(getContext().getString(R.string.Is_sending_a_request));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {

				try {
					// Blocking call, hence the separate thread; on success and on any exception
					// the UI work is posted back with runOnUiThread.
					EMContactManager.getInstance().addContact(name, getContext().getString(R.string.Add_a_friend));
					((Activity) getContext()).runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.send_successful), Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					((Activity) getContext()).runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							// The failure toast appends the exception's message to the localized
							// prefix.
							Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
}
