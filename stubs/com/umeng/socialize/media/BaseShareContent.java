package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Part of the Umeng share stand-in: what one platform shares. */
public class BaseShareContent {
	public final SHARE_MEDIA platform;
	public String title, content, targetUrl;
	public UMImage image;

	public BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
