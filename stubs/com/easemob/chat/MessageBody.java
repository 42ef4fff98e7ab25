package com.easemob.chat;

/** Part of the chat service's in-memory replacement: a message's content. */
public abstract class MessageBody {
}
