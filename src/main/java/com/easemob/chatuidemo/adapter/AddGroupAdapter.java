/*
 * Shows one row per group with its name and an image loaded through BitmapUtils, using the user
 * icon as a placeholder while loading and on failure; rows carry no click handling of their own.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.entity.ChatGroup;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import utils.ViewHolder;

public class AddGroupAdapter extends ArrayAdapter<ChatGroup> {
	private List<ChatGroup> list = new ArrayList<ChatGroup>();
    private BitmapUtils bitmapUtils;
	public AddGroupAdapter(Context context, int resource,List<ChatGroup> objects) {
		super(context, resource, objects);
		// getView and getItem read the caller's list, not the discarded empty one.
		list = objects;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_chat_user);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_chat_user);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given.
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.row_add_group, null);
		}
		TextView tvName = ViewHolder.get(convertView,R.id.name);
		ChatGroup group = list.get(position);
		tvName.setText(group.getName());
		ImageView ivHead = ViewHolder.get(convertView,R.id.avatar);
		bitmapUtils.display(ivHead, group.getImg());
		return convertView;
	}
	@Override
	public ChatGroup getItem(int position) {
		return list.get(position);
	}
}
