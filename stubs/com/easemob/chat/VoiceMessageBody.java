package com.easemob.chat;

import java.io.File;

/** Part of the chat service's in-memory replacement: a voice clip kept in a local file, length in seconds. */
public class VoiceMessageBody extends MessageBody {
	final File file;
	private final int length;

	public VoiceMessageBody(File file, int length) {
		this.file = file;
		this.length = length;
	}

	public int getLength() {
		return length;
	}
}
