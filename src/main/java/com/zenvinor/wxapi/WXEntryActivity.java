package com.zenvinor.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @Description 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
