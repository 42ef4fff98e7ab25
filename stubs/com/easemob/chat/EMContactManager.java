package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the chat service's in-memory replacement: each user's contacts and blacklist; a request
 * is accepted at once, making the two users each other's contacts.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, CopyOnWriteArrayList<String>> contacts = new ConcurrentHashMap<String, CopyOnWriteArrayList<String>>();
	private final Map<String, CopyOnWriteArrayList<String>> blackLists = new ConcurrentHashMap<String, CopyOnWriteArrayList<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	private static CopyOnWriteArrayList<String> of(Map<String, CopyOnWriteArrayList<String>> lists, String user) {
		if (user == null) {
			throw new IllegalStateException("not signed in");
		}
		return lists.computeIfAbsent(user, u -> new CopyOnWriteArrayList<String>());
	}

	public void addContact(String username, String reason) {
		String me = EMChatManager.getInstance().getCurrentUser();
		of(contacts, me).addIfAbsent(username);
		of(contacts, username).addIfAbsent(me);
	}

	/**
	 * Read from memory with no server call; the Easemob SDK's method fetches the list from the
	 * server and throws EaseMobException when that fails.
	 */
	public List<String> getContactUserNames() {
		return new ArrayList<String>(of(contacts, EMChatManager.getInstance().getCurrentUser()));
	}

	public List<String> getBlackListUsernames() {
		return of(blackLists, EMChatManager.getInstance().getCurrentUser());
	}
}
