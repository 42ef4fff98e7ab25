/*
 * Exercises MainActivity's web shell under Robolectric. Each test launches it fresh against the
 * local site server, then drives tabs, the reside menu, back keys, the update check, the file
 * chooser, pull-to-refresh, sharing and the two payment fragments. It works through clicks and
 * calls on the page's XyooCommon bridge and checks the resulting URLs, dialogs, toasts and
 * fragments.
 */
package com.zenvinor.activity;

import static com.zenvinor.activity.Pages.idle;
import static com.zenvinor.activity.Pages.item;
import static com.zenvinor.activity.Pages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.chatuidemo.DemoApplication;
import com.zenvinor.R;
import com.zenvinor.fragment.pay.AlipayFragment;
import com.zenvinor.fragment.pay.WXpayFragment;
import com.zenvinor.third.residemenu.ResideMenu;
import com.zenvinor.web.core.XyooWebView;
import com.zenvinor.web.js.XyooCommon;
import com.zenvinor.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The web shell, share and payment, driven the way the user and the page drive them. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
	/**
	 * Set anew in start() for each test: the launched activity, its bridge object and its reside
	 * menu.
	 */
	private MainActivity activity;
	private XyooCommon page;
	private ResideMenu menu;

	@Before
	public void start() throws Exception {
		Pages.site();
		activity = Pages.launch();
		page = Pages.page(activity);
		menu = activity.getResideMenu();
	}

	@Test
	public void launcherShowsTheSiteWithBridgeTabsAndMenu() {
		// The launcher loads the site root, and the bridge reports that it runs in the app.
		assertEquals(DemoApplication.site, lastUrl(activity));
		assertTrue(page.isApp());
		assertTrue(Pages.webView(activity).getParent() instanceof SwipeRefreshLayout);
		assertTrue(activity.findViewById(R.id.btn_conversation).isSelected());
		assertFalse(menu.isOpened());
	}

	@Test
	public void eachTabLoadsItsPageAndTheCurrentTabLoadsNothing() {
		activity.findViewById(R.id.btn_travel_list).performClick();
		assertEquals(DemoApplication.site + "/travel/travel_lists", lastUrl(activity));
		assertTrue(activity.findViewById(R.id.btn_travel_list).isSelected());
		// Loading a blank page first shows that a second click on the current tab loads nothing.
		Pages.webView(activity).loadUrl("about:blank");
		activity.findViewById(R.id.btn_travel_list).performClick();
		assertEquals("about:blank", lastUrl(activity));
		activity.findViewById(R.id.btn_conversation).performClick();
		assertEquals(DemoApplication.site, lastUrl(activity));
		// After recreate() the tab click still loads its page.
		MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		recreated.findViewById(R.id.btn_travel_list).performClick();
		assertEquals(DemoApplication.site + "/travel/travel_lists", lastUrl(recreated));
	}

	@Test
	public void menuEntriesCallThePageAndTheUserHeaderFollowsGetUser() throws Exception {
		// Bridge calls change the UI through the main looper, so each is followed by idle() before
		// checking.
		assertTrue(page.openMenu());
		idle();
		assertTrue(menu.isOpened());
		item(menu, "city").performClick();
		assertEquals("javascript:openCityListAll()", lastUrl(activity));
		item(menu, "order").performClick();
		assertEquals("javascript:goUrl('/userline/route_mag')", lastUrl(activity));
		((View) menu.getUserNameView().getParent()).performClick();
		// The header, which is the user name's parent view, opens the user page and closes the
		// menu.
		assertEquals("javascript:goUrl('/userinfo/detail')", lastUrl(activity));
		assertFalse(menu.isOpened());

		page.getUser(DemoApplication.site + "/media/photo.png", "小明");
		idle();
		assertEquals("小明", menu.getUserNameView().getText().toString());
		assertEquals(View.VISIBLE, item(menu, "favour").getVisibility());
		// An empty photo and the padded name hide favour, while update stays visible.
		page.getUser("", " 登录 ");
		idle();
		assertEquals(View.GONE, item(menu, "favour").getVisibility());
		assertEquals(View.VISIBLE, item(menu, "update").getVisibility());

		page.setCity("成都");
		idle();
		// The city name is the item's second child.
		assertEquals("成都", ((TextView) item(menu, "city").getChildAt(1)).getText().toString());
	}

	@Test
	public void exitOnlyWhileTheMenuIsOpenAndBackTwiceWithinTwoSeconds() throws Exception {
		// Exit does nothing while the menu is closed.
		item(menu, "exit").performClick();
		assertFalse(activity.isFinishing());
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		// The first back press only shows the toast and starts a two-second window.
		assertEquals("请再次点击后退键退出", ShadowToast.getTextOfLatestToast());
		// Moving the clock 2.1 s on lets that window lapse, so the next press counts as a first
		// press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		assertFalse(activity.isFinishing());
		// A second press inside the window finishes the activity.
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(up);
		assertTrue(activity.isFinishing());

		MainActivity other = Pages.launch();
		other.getResideMenu().openMenu(1);
		item(other.getResideMenu(), "exit").performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void updateCheckSaysUpToDateOrOffersTheNewerVersion() throws Exception {
		item(menu, "update").performClick();
		assertEquals("当前版本已经是最新版本.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With this property set, a fresh launch shows an alert whose message is the newer
		// version; finally clears it so later launches find none.
		System.setProperty("umeng.update.version", "1.2");
		try {
			Pages.launch();
			assertEquals("1.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			System.clearProperty("umeng.update.version");
		}
	}

	@Test
	public void fileChooserGetsAFileUriOrNull() {
		// Only this content URI gets a cursor, which maps it to a file path. The second content
		// URI has none and gives null, a file URI passes through unchanged, and a cancel gives
		// null.
		Uri content = Uri.parse("content://com.example.gallery/images/7");
		Intent[] data = { new Intent().setData(content), new Intent().setData(Uri.parse("file:///tmp/b.txt")), null,
				new Intent().setData(Uri.parse("content://com.example.gallery/images/8")) };
		String[] expected = { "file:///sdcard/DCIM/a.jpg", "file:///tmp/b.txt", null, null };
		// NewMainActivity needs a signed-in user; both hosts must answer the chooser the same way.
		Pages.signIn("u1001");
		for (FragmentActivity host : new FragmentActivity[] { activity, Robolectric.buildActivity(NewMainActivity.class).setup().get() }) {
			XyooWebView webView = Pages.webView(host);
			WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
			Uri[][] answer = new Uri[1][];
			shadowOf(host.getContentResolver()).setCursor(content, new BaseCursor() {
				@Override
				public int getColumnIndex(String column) {
					// The cursor answers only the DATA column, at index 0, with a fixed path.
					return MediaStore.MediaColumns.DATA.equals(column) ? 0 : -1;
				}

				@Override
				public boolean moveToFirst() {
					return true;
				}

				@Override
				public String getString(int column) {
					return "/sdcard/DCIM/a.jpg";
				}

				@Override
				public void close() {
				}
			});
			for (int i = 0; i < data.length; i++) {
				chrome.onShowFileChooser(webView, value -> answer[0] = value, null);
				ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
				// The chooser is started with request code 5; after each answer the web view holds
				// no pending upload callback.
				assertEquals(5, request.requestCode);
				shadowOf(host).receiveResult(request.intent, data[i] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data[i]);
				assertEquals(expected[i], answer[0] == null ? null : answer[0][0].toString());
				assertNull(webView.getUploadMessage());
			}
		}
	}

	@Test
	public void refreshCanBeSwitchedAndAPullReloadsThePage() throws Exception {
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) Pages.webView(activity).getParent();
		page.setRefreshEnable(false);
		idle();
		assertFalse(refresh.isEnabled());
		page.setRefreshEnable(true);
		idle();
		assertTrue(refresh.isEnabled());
		// SwipeRefreshLayout has no public way to fire its listener, so reflection reads the
		// private mListener and calls onRefresh as a pull would.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		assertEquals(1, shadowOf(Pages.webView(activity)).getReloadInvocations());
		// Finishing the page load ends the refresh spinner.
		shadowOf(Pages.webView(activity)).getWebViewClient().onPageFinished(Pages.webView(activity), DemoApplication.site);
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void shareCopiesTheUrlThenOpensThePanelOnlyOnceTheImageIsDownloaded() throws Exception {
		String url = "http://www.tourapp.example/line/1";
		// With an image the site cannot serve, the URL is still copied and a toast is shown, but
		// no share panel opens, as the count of one dialog below confirms.
		page.showAppShare("长城一日游", "好去处", url, DemoApplication.site + "/media/missing.png");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已将分享地址复制到粘贴板.", ShadowToast.getTextOfLatestToast());
		page.showAppShare("长城一日游", "好去处", url, DemoApplication.site + "/media/photo.png");
		Pages.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		// Each panel item reads "platform: title | text | url", in this order.
		String[] platforms = { "WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA" };
		for (int i = 0; i < platforms.length; i++) {
			assertEquals(platforms[i] + ": 长城一日游 | 好去处 | " + url, items[i].toString());
		}
	}

	@Test
	public void paymentsTellThePageAndLeaveTheBackStack() throws Exception {
		FragmentManager fm = activity.getFragmentManager();
		// Each payment adds its fragment to fragment_container. PayTask answers 6001 unless its
		// static paid flag is set, so the page gets payError and the fragment leaves the back
		// stack.
		page.goAlipay("A100");
		fm.executePendingTransactions();
		assertTrue(fm.findFragmentById(R.id.fragment_container) instanceof AlipayFragment);
		Pages.waitFor(() -> "javascript:payError()".equals(lastUrl(activity)));
		assertEquals(0, fm.getBackStackEntryCount());

		page.goWXpay("W200");
		fm.executePendingTransactions();
		assertTrue(fm.findFragmentById(R.id.fragment_container) instanceof WXpayFragment);
		// The blank load clears the earlier payError URL, so the wait sees the WeChat result.
		Pages.webView(activity).loadUrl("about:blank");
		Pages.waitFor(() -> "javascript:payError()".equals(lastUrl(activity)));

		// paid is private and static, so reflection sets it to make pay() answer 9000; finally
		// resets it for later tests.
		Field paid = PayTask.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.set(null, true);
		try {
			page.goAlipay("A101");
			Pages.waitFor(() -> "javascript:paySuccess()".equals(lastUrl(activity)));
		} finally {
			paid.set(null, false);
		}

		// Read straight after the transaction, before the payment answers and the fragment leaves
		// the back stack as in the first case.
		page.goAlipay("A102");
		fm.executePendingTransactions();
		// On the back stack, which Back pops on Android (Robolectric's Activity shadow finishes instead).
		assertEquals(1, fm.getBackStackEntryCount());
	}

	@Test
	public void weChatCallbackScreenCloses() {
		// WXEntryActivity finishes during create() even with an empty intent.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
	}
}
