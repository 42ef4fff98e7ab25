/*
 * Bridge object handed to a WebView so page scripts can drive the native screen: open the side
 * menu, toggle pull-to-refresh, show the user, set the city, pay, share and open chats. Android
 * calls these methods on a WebView background thread rather than the UI thread. So each method
 * only queues a Runnable through mainActivity.runOnUiThread, and the real work happens later in
 * that Runnable. The host activity is fixed at construction. The refresh layout and WebView are
 * injected through setters and may be unset. Boolean results tell the page that a request was
 * queued, not that it finished.
 */
package com.zenvinor.web.js;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenvinor.web.XyooWebInterface;
import com.zenvinor.web.js.runnable.JSAlipay;
import com.zenvinor.web.js.runnable.JSChat;
import com.zenvinor.web.js.runnable.JSCity;
import com.zenvinor.web.js.runnable.JSLoadUser;
import com.zenvinor.web.js.runnable.JSShare;
import com.zenvinor.web.js.runnable.JSWXpay;

public class XyooCommon {

    /**
     * Null until setRefreshLayout is called; setRefreshEnable checks for null before queuing
     * anything.
     */
    private SwipeRefreshLayout refreshLayout;
    private XyooWebInterface mainActivity;

    /**
     * Only stored and returned here; no method in this class reads it.
     */
    private WebView webView;

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public XyooCommon(XyooWebInterface context) {
        mainActivity = context;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }


    /**
     * 关闭或打开刷新按钮
     */
    private Runnable setRefreshEnabled_True = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setEnabled(true);
        }
    };
    private Runnable setRefreshEnabled_False = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setEnabled(false);
        }
    };

    /**
     * 打开菜单栏
     */
    private Runnable openMenu = new Runnable() {
        @Override
        public void run() {
            mainActivity.getResideMenu().openMenu(1);
        }
    };

    /**
     * 打开菜单
     */
    @JavascriptInterface
    public boolean openMenu() {
        // Returns true as soon as the menu opening is queued, before it happens.
        mainActivity.runOnUiThread(openMenu);
        return true;
    }

    /**
     * 设置刷新
     */
    @JavascriptInterface
    public void setRefreshEnable(boolean isEnable) {

        // With no layout set, the call is ignored. The flag picks one of the two prebuilt
        // runnables, so no object is created per call.
        if (refreshLayout != null) {
            if (isEnable) {
                mainActivity.runOnUiThread(setRefreshEnabled_True);
            } else {
                mainActivity.runOnUiThread(setRefreshEnabled_False);
            }
        }
    }

    /**
     * 设置用户名和头像
     */
    @JavascriptInterface
    public void getUser(String img, String user) {

        // The image address and user name go straight to JSLoadUser, which fills the side menu
        // header on the UI thread.
        mainActivity.runOnUiThread(new JSLoadUser(mainActivity, img, user));
    }

    /**
     * 设置城市
     */
    @JavascriptInterface
    public void setCity(String city) {

        mainActivity.runOnUiThread(new JSCity(mainActivity, city));

    }

    /**
     * 是否客户端
     */
    @JavascriptInterface
    public boolean isApp() {

        // Returns true unconditionally, so a page can call it to learn whether it is running
        // inside this bridge.
        return true;
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    public void goAlipay(String orderId) {

        // Queues JSAlipay, which opens the Alipay payment screen for this order unless the host
        // reports it is paused.
        mainActivity.runOnUiThread(new JSAlipay(mainActivity, orderId));
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void goWXpay(String orderId) {

        mainActivity.runOnUiThread(new JSWXpay(mainActivity, orderId));
    }

    /**
     * 客户端打开分享
     */
    @JavascriptInterface
    public boolean showAppShare(String tit, String con, String url, String img) {

        mainActivity.runOnUiThread(new JSShare(mainActivity, tit, con, url, img));

        // True means only that the share was queued; it does not report the outcome of the share.
        return true;

    }

    /**
     * 打开指定聊天界面
     */
    @JavascriptInterface
    public boolean goChat(String id, String page) {
        boolean flag = false;
        // A null, empty or "0" id queues nothing and returns false. For example, goChat("12",
        // null) queues JSChat with group "0" and returns true, and goChat("0", "1") returns false.
        if (!TextUtils.isEmpty(id) && !"0".equals(id)) {
            mainActivity.runOnUiThread(new JSChat(mainActivity, id, page, "0"));
            flag = true;
        }
        return flag;
    }

    /**
     * 打开一个群
     */
    @JavascriptInterface
    public boolean joinGroup(String id, String groupid) {
        boolean flag = false;
        if (!TextUtils.isEmpty(id) && !"0".equals(id)) {
            // Page is fixed to "0" and the group id is forwarded. In the main chat activity,
            // JSChat opens that group when it is not "0".
            mainActivity.runOnUiThread(new JSChat(mainActivity, id, "0", groupid));
            flag = true;
        }
        return flag;

    }

}
