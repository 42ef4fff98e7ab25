package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Part of the chat service's in-memory replacement: contacts and blacklist; a request is accepted at once. */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> contacts = new CopyOnWriteArrayList<String>();
	private final List<String> blackList = new CopyOnWriteArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addContact(String username, String reason) {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new IllegalStateException("not signed in");
		}
		if (!contacts.contains(username)) {
			contacts.add(username);
		}
	}

	public List<String> getContactUserNames() {
		return new ArrayList<String>(contacts);
	}

	public List<String> getBlackListUsernames() {
		return blackList;
	}
}
