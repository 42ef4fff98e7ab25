package com.easemob.chatuidemo.entity;

/** A chat group of the site, as its API names the fields. */
public class ChatGroup {
	private String id, name, img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
