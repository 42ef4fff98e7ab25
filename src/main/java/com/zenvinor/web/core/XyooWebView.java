package com.zenvinor.web.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The site's web view: JavaScript on, and the page's file chooser handed to the activity as
 * request 5, whose answer goes back through the pending upload callback.
 */
public class XyooWebView extends WebView {
	private ValueCallback<Uri> uploadMessage;

	public XyooWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				uploadMessage = uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
				((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "选择文件"), 5);
				return true;
			}
		});
	}

	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
		this.uploadMessage = uploadMessage;
	}
}
