/*
 * Asks the site for its groups once in onCreate and fills the list through SiteCallBack. A tap
 * joins that group on the chat service and opens ChatActivity as a group chat with the same id.
 */
package com.easemob.chatuidemo.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.adapter.AddGroupAdapter;
import com.easemob.chatuidemo.entity.BaseResult;
import com.easemob.chatuidemo.entity.ChatGroup;
import com.easemob.chatuidemo.utils.SiteCallBack;
import com.easemob.chatuidemo.utils.XyooRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/** The site's groups; a tap joins one and opens its chat. */
public class GroupsActivity extends ListActivity {
	private AddGroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AddGroupAdapter(this, R.layout.row_add_group, new ArrayList<ChatGroup>());
		setListAdapter(adapter);
		// No parameters are put on the builder for this request.
		new HttpUtils().send(HttpMethod.POST, DemoApplication.site + "/chat/groups", new XyooRequestBuilder().build(),
				new SiteCallBack<List<ChatGroup>>(this, new TypeToken<BaseResult<List<ChatGroup>>>() {}) {
					@Override
					protected void onResult(List<ChatGroup> data) {
						adapter.addAll(data);
					}
				});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The site's group id is used directly as the chat service's group id, so the two must
		// name the same group.
		String groupId = adapter.getItem(position).getId();
		EMGroupManager.getInstance().joinGroup(groupId);
		// chatType 2 with groupId is the pair ChatActivity reads to open a group conversation.
		startActivity(new Intent(this, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", groupId));
	}
}
