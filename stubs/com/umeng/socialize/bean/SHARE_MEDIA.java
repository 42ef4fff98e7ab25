package com.umeng.socialize.bean;

/** Part of the Umeng share stand-in: the platforms. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
