package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** Replacement for xUtils 2's image loader (not served): fetches the URL into the cache and shows it. */
public class BitmapUtils {
	private final Context context;
	private int loadingImage, failedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	/**
	 * Fetches again on every call, overwriting the cache file; xUtils' own reuses an image already
	 * in its memory or disk cache.
	 */
	public void display(final ImageView view, String url) {
		view.setImageResource(loadingImage);
		File file = new File(context.getCacheDir(), "bitmap" + String.valueOf(url).hashCode());
		new HttpUtils().download(url, file.getPath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> info) {
				Bitmap bitmap = BitmapFactory.decodeFile(info.result.getPath());
				if (bitmap == null) {
					view.setImageResource(failedImage);
				} else {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				view.setImageResource(failedImage);
			}
		});
	}
}
