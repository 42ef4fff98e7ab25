package com.easemob;

/** Part of the chat service's in-memory replacement: told when a received message is stored. */
public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
