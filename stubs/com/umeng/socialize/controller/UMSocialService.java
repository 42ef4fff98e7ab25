package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's share service: openShare shows a plain panel with each offered platform and
 * what it would share; nothing is posted anywhere.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String content, webSite;
	private UMImage image;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setAppWebSite(String webSite) {
		this.webSite = webSite;
	}

	public void setShareMedia(BaseShareContent content) {
		media.put(content.platform, content);
	}

	/**
	 * forceLogin is ignored, and the rows carry no click action, unlike Umeng's panel, where
	 * choosing a platform goes on to share to it.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		List<String> items = new ArrayList<String>();
		for (SHARE_MEDIA platform : config.platforms) {
			BaseShareContent c = media.get(platform);
			if (c == null) {
				c = new BaseShareContent(platform);
				c.setShareContent(content);
				c.setTargetUrl(webSite);
				c.setShareImage(image);
			}
			items.add(platform + ": " + c.title + " | " + c.content + " | " + c.targetUrl);
		}
		new AlertDialog.Builder(activity).setTitle(content).setItems(items.toArray(new String[0]), null).show();
	}
}
