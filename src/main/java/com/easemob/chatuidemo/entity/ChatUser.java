package com.easemob.chatuidemo.entity;

/** A user of the site, as its API names the fields; the id is the chat service's name. */
public class ChatUser {
	private String id, username, nickname, avatar;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
