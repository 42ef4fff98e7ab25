package com.easemob.chat;

import java.io.File;

/** Part of the chat service's in-memory replacement: an image kept in a local file. */
public class ImageMessageBody extends MessageBody {
	final File file;

	public ImageMessageBody(File file) {
		this.file = file;
	}
}
