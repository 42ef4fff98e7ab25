package com.umeng.update;

/** Part of the Umeng update stand-in: the answer to a check (0 a newer version, 1 none). */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
