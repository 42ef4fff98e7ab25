package com.zenvinor.activity;

import static com.zenvinor.activity.Pages.idle;
import static com.zenvinor.activity.Pages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.easemob.chatuidemo.DemoApplication;
import com.zenvinor.R;
import com.zenvinor.fragment.pay.AlipayFragment;
import com.zenvinor.fragment.pay.WXpayFragment;
import com.zenvinor.web.js.XyooCommon;
import com.zenvinor.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs 8 to 10: share and payment from the page's bridge, and the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPayTest {
	private MainActivity activity;
	private XyooCommon page;

	@Before
	public void start() throws Exception {
		Pages.site();
		activity = Pages.launch();
		page = Pages.page(activity);
	}

	@Test
	public void shareCopiesTheUrlThenOpensThePanelOnlyOnceTheImageIsDownloaded() throws Exception {
		String url = "http://www.tourapp.example/line/1";
		page.showAppShare("长城一日游", "好去处", url, DemoApplication.site + "/media/missing.png");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已将分享地址复制到粘贴板.", ShadowToast.getTextOfLatestToast());
		page.showAppShare("长城一日游", "好去处", url, DemoApplication.site + "/media/photo.png");
		Pages.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		String[] platforms = { "WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA" };
		for (int i = 0; i < platforms.length; i++) {
			assertEquals(platforms[i] + ": 长城一日游 | 好去处 | " + url, items[i].toString());
		}
	}

	@Test
	public void paymentsTellThePageAndLeaveTheBackStack() throws Exception {
		FragmentManager fm = activity.getFragmentManager();
		page.goAlipay("A100");
		fm.executePendingTransactions();
		assertTrue(fm.findFragmentById(R.id.fragment_container) instanceof AlipayFragment);
		Pages.waitFor(() -> "javascript:payError()".equals(lastUrl(activity)));
		assertEquals(0, fm.getBackStackEntryCount());

		page.goWXpay("W200");
		fm.executePendingTransactions();
		assertTrue(fm.findFragmentById(R.id.fragment_container) instanceof WXpayFragment);
		Pages.webView(activity).loadUrl("about:blank");
		Pages.waitFor(() -> "javascript:payError()".equals(lastUrl(activity)));

		Field paid = PayTask.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.set(null, true);
		try {
			page.goAlipay("A101");
			Pages.waitFor(() -> "javascript:paySuccess()".equals(lastUrl(activity)));
		} finally {
			paid.set(null, false);
		}

		page.goAlipay("A102");
		fm.executePendingTransactions();
		assertEquals(1, fm.getBackStackEntryCount());
		// Back pops this stack on Android; Robolectric's Activity shadow finishes instead.
		assertTrue(fm.popBackStackImmediate());
		assertEquals(0, fm.getBackStackEntryCount());
	}

	@Test
	public void weChatCallbackScreenCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
	}
}
