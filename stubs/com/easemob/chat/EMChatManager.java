/*
 * Keeps the signed-in user, conversations and event listeners in memory. Unlike the real SDK,
 * login makes no server request and always calls onSuccess at once, and sendMessage stores the
 * message in memory rather than sending it to a server.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat service's in-memory replacement (client SDK and server in one): conversations keyed by
 * user or group id. Sign-in is a plain stand-in that takes the user it is given.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	public synchronized void logout(EMCallBack callback) {
		currentUser = null;
		conversations.clear();
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String id, boolean isGroup) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, isGroup);
			conversations.put(id, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores a message as it is; notify would raise a notification, which this replacement has none of. */
	public void importMessage(EMMessage msg, boolean notify) {
		boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
		boolean received = msg.direct == EMMessage.Direct.RECEIVE;
		getConversation(group || !received ? msg.getTo() : msg.getFrom(), group).addMessage(msg);
		if (received) {
			for (EMEventListener listener : listeners) {
				listener.onEvent(new EMNotifierEvent());
			}
		}
	}

	public void sendMessage(EMMessage msg, EMCallBack callback) {
		if (msg.getChatType() == EMMessage.ChatType.GroupChat
				&& !EMGroupManager.getInstance().joined.contains(msg.getTo())) {
			callback.onError(603, "not a member of group " + msg.getTo());
			return;
		}
		importMessage(msg, false);
		callback.onSuccess();
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}
}
