package com.umeng.socialize.bean;

import java.util.EnumSet;
import java.util.Set;

/** Part of the Umeng share stand-in: the platforms the panel offers, Sina built in. */
public class SocializeConfig {
	public final Set<SHARE_MEDIA> platforms = EnumSet.of(SHARE_MEDIA.SINA);

	public void setPlatforms(SHARE_MEDIA... media) {
		for (SHARE_MEDIA m : media) {
			platforms.add(m);
		}
	}
}
