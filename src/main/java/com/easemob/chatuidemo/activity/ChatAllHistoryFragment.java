/*
 * Lists the chat service's conversations that have a last message, newest first. Each row shows
 * the name, any unread count and the digest of the last message. A tap opens ChatActivity with the
 * extras that screen reads for a one-to-one or group chat. refresh rebuilds the list when
 * RefreshFragment shows the fragment again and when the main screen gets a chat event.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations, newest first, each with its name, unread count and last message; a tap opens
 * its chat.
 */
public class ChatAllHistoryFragment extends RefreshFragment {
	private ArrayAdapter<EMConversation> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		adapter = new ArrayAdapter<EMConversation>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				EMConversation conversation = getItem(position);
				// Example: 3 unread messages give "name (3)"; 0 leaves the name bare.
				int unread = conversation.getUnreadMsgCount();
				((TextView) row.findViewById(android.R.id.text1))
						.setText(conversation.getUserName() + (unread > 0 ? " (" + unread + ")" : ""));
				((TextView) row.findViewById(android.R.id.text2))
						.setText(ChatActivity.getMessageDigest(conversation.getLastMessage()));
				return row;
			}
		};
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, row, position, id) -> {
			EMConversation conversation = adapter.getItem(position);
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chatType", conversation.isGroup() ? 2 : 1)
					.putExtra(conversation.isGroup() ? "groupId" : "userId", conversation.getUserName()));
		});
		return view;
	}

	@Override
	public void refresh() {
		// refresh can run before onCreateView has made the adapter, and then it does nothing.
		if (adapter == null) {
			return;
		}
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without a last message are skipped, so the sort and the row digest
			// never read a null message.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		// Sorts descending by time by comparing b to a, so a last message at time 200 comes before
		// one at 100.
		conversations.sort((a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
		adapter.clear();
		adapter.addAll(conversations);
	}
}
