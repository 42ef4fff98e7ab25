package com.easemob.chatuidemo.entity;

/** A group message kept by the site, as its API names the fields: msg_type is txt, audio or img. */
public class ChatHistory {
	private String from_user, to_user, msg, msg_type, timestamp, length, access_url;

	public String getFrom_user() {
		return from_user;
	}

	public String getTo_user() {
		return to_user;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getLength() {
		return length;
	}

	public String getAccess_url() {
		return access_url;
	}
}
