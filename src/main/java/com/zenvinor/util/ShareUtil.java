/*
 * Prepares sharing of a page through the Umeng social service. show keeps the title, description
 * and URL in static fields and downloads the image to one fixed cache file, reporting to the
 * caller's callback. The get*Content methods then build each platform's share content from those
 * fields and that file. So show must run, and its download finish, before content is built, and
 * each call of show replaces what the last one kept.
 */
package com.zenvinor.util;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Share of a page: keeps its title, description and URL, downloads its image into the cache, and
 * builds each platform's share content from them.
 */
public class ShareUtil {
	private static String title, description, url;

	/**
	 * The activity argument is not used; only the platform list of the shared service is set.
	 */
	public static void initWX(Activity activity) {
		UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public static void initQQ(Activity activity) {
		UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().setPlatforms(SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE);
	}

	public static void show(Activity activity, String title, String description, String url, String img,
			RequestCallBack<File> callback) {
		ShareUtil.title = title;
		ShareUtil.description = description;
		ShareUtil.url = url;
		// Each download writes the same cache file and replaces any earlier share image.
		new HttpUtils().download(img, image(activity).getPath(), callback);
	}

	private static File image(Context context) {
		return new File(context.getCacheDir(), "share_image");
	}

	private static BaseShareContent content(Context context, SHARE_MEDIA platform) {
		BaseShareContent content = new BaseShareContent(platform);
		content.setTitle(title);
		content.setShareContent(description);
		content.setTargetUrl(url);
		// The image is read from the cache file that show downloaded into.
		content.setShareImage(new UMImage(context, image(context)));
		return content;
	}

	public static BaseShareContent getWXContent(Context context) {
		return content(context, SHARE_MEDIA.WEIXIN);
	}

	public static BaseShareContent getWXCircleContent(Context context) {
		return content(context, SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public static BaseShareContent getQQContent(Context context) {
		return content(context, SHARE_MEDIA.QQ);
	}

	public static BaseShareContent getQZoneContent(Context context) {
		return content(context, SHARE_MEDIA.QZONE);
	}

	public static BaseShareContent getSinaContent(Context context) {
		return content(context, SHARE_MEDIA.SINA);
	}
}
