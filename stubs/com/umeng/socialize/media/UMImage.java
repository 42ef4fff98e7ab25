package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** Part of the Umeng share stand-in: an image from a resource or a file. */
public class UMImage {
	public final Object source;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, File file) {
		source = file;
	}
}
