package com.easemob.chat;

import java.util.UUID;

/** Part of the chat service's in-memory replacement: one message. */
public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public final Direct direct;
	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId = UUID.randomUUID().toString(), from, to;
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.SEND);
		msg.from = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.RECEIVE);
		msg.to = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}
}
