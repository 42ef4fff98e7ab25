package com.easemob.chat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Part of the chat service's in-memory replacement: the messages with one user or group, in time order. */
public class EMConversation {
	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	synchronized void addMessage(EMMessage msg) {
		messages.add(msg);
		messages.sort(Comparator.comparingLong(EMMessage::getMsgTime));
		if (msg.direct == EMMessage.Direct.RECEIVE) {
			unread++;
		}
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnreadMsgCount() {
		unread = 0;
	}
}
