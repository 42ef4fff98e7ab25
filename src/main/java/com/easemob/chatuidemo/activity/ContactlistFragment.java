/*
 * Lists the contact names from DemoApplication.getContactList, and a tap opens a one-to-one
 * ChatActivity. Two buttons lead to AddContactActivity and GroupsActivity. refresh reloads the
 * names each time RefreshFragment shows the fragment again.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.R;

/**
 * The contacts, a tap opening the chat with one; and the ways to the friend-search and groups screens.
 */
public class ContactlistFragment extends RefreshFragment {
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		// The tapped name goes as userId with chatType 1, the extras ChatActivity reads for a
		// one-to-one chat.
		list.setOnItemClickListener((parent, row, position, id) -> startActivity(
				new Intent(getActivity(), ChatActivity.class).putExtra("chatType", 1).putExtra("userId", adapter.getItem(position))));
		view.findViewById(R.id.add_friend).setOnClickListener(v -> startActivity(new Intent(getActivity(), AddContactActivity.class)));
		view.findViewById(R.id.groups).setOnClickListener(v -> startActivity(new Intent(getActivity(), GroupsActivity.class)));
		return view;
	}

	@Override
	public void refresh() {
		// Needs the adapter made in onCreateView, so refresh must not run before the view exists.
		adapter.clear();
		adapter.addAll(DemoApplication.getInstance().getContactList().keySet());
	}
}
