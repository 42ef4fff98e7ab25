package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** Part of the Umeng share stand-in: an image from a resource or a file, which the plain panel does not show. */
public class UMImage {
	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, File file) {
	}
}
