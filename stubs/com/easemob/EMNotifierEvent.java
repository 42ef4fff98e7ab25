package com.easemob;

/** Part of the chat service's in-memory replacement: the new-message event. */
public class EMNotifierEvent {
}
