package com.easemob.chat;

/** Part of the chat service's in-memory replacement: a text. */
public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
