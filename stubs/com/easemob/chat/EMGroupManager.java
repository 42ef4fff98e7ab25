package com.easemob.chat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Part of the chat service's in-memory replacement: the groups joined, whose chats take messages. */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	final Set<String> joined = new CopyOnWriteArraySet<String>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void joinGroup(String groupId) {
		joined.add(groupId);
	}
}
