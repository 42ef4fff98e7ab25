package com.umeng.update;

/** Part of the Umeng update stand-in: the newest version. */
public class UpdateResponse {
	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
