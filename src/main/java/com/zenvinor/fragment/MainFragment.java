/*
 * Shows the site in a XyooWebView inside a SwipeRefreshLayout. Pulling down reloads the page, and
 * the end of each load stops the spinner. A XyooCommon bridge gets the web view and the refresh
 * layout and is exposed to the page's JavaScript. The host activity must implement
 * XyooWebInterface, since it is cast to that for the bridge.
 */
package com.zenvinor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.easemob.chatuidemo.DemoApplication;
import com.zenvinor.web.XyooWebInterface;
import com.zenvinor.web.core.XyooWebView;
import com.zenvinor.web.js.XyooCommon;

/**
 * The site in a web view under pull-to-refresh, with the page's XyooCommon bridge.
 */
public class MainFragment extends Fragment {
	private XyooWebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(getActivity());
		webView = new XyooWebView(getActivity());
		refreshLayout.addView(webView);
		refreshLayout.setOnRefreshListener(() -> webView.reload());
		// Pages stay inside the view; a finished page stops the refresh spinner.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				refreshLayout.setRefreshing(false);
			}
		});
		XyooCommon common = new XyooCommon((XyooWebInterface) getActivity());
		common.setWebView(webView);
		common.setRefreshLayout(refreshLayout);
		// Added before loadUrl, so the first page can already reach the bridge.
		webView.addJavascriptInterface(common, "XyooCommon");
		webView.loadUrl(DemoApplication.site);
		return refreshLayout;
	}

	public XyooWebView getWebView() {
		return webView;
	}
}
