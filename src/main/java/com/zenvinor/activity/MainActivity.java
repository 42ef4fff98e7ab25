/*
 * Hosts one web-view fragment and drives it from native controls: a slide-out menu, a row of five
 * tab icons, the back key and activity results. Menu clicks and tab changes become JavaScript
 * calls or URL loads on the fragment's web view. The web side calls back through the
 * XyooWebInterface methods to show or hide user menu items, retitle the city item, report payment
 * results and open a share panel. onCreate must build the menu before any touch arrives, since
 * every touch is forwarded to it. A Handler on the main thread runs posted and delayed work, and
 * isPause mirrors the resume and pause state for callers of isPause().
 */
package com.zenvinor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zenvinor.R;
import com.zenvinor.fragment.MainFragment;
import com.zenvinor.third.residemenu.ResideMenu;
import com.zenvinor.third.residemenu.ResideMenuItem;
import com.zenvinor.util.ShareUtil;
import com.zenvinor.web.XyooWebInterface;
import com.zenvinor.web.core.XyooWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements Handler.Callback, XyooWebInterface {
	protected ImageView[] mTabs;
	/**
	 * currentTabIndex is the tab whose page was last loaded; index holds the tab chosen by the
	 * latest click. Both start at 0, which matches tab 0 being selected in initTabs.
	 */
	protected int currentTabIndex, index;
	protected ResideMenuItem cityItem;
	protected ResideMenu resideMenu;
	/**
	 * handleMessage always returns false, so this Handler is used only to post and delay Runnables
	 * on the thread that created the activity.
	 */
	protected Handler handler = new Handler(this);
	/**
	 * This instance is used only on first creation; onCreate replaces it with the restored
	 * fragment when there is saved state.
	 */
	protected MainFragment mainFragment = new MainFragment();
	/**
	 * Items that showUserItem shows or hides as a group. The update and exit items are not added,
	 * so they stay visible.
	 */
	protected List<ResideMenuItem> userItemList = new ArrayList<ResideMenuItem>();

	/**
	 * Starts true so the activity reports itself paused until the first onResume.
	 */
	protected boolean isPause = true;
	/**
	 * True only during the two seconds after a first back press; see onKeyDown.
	 */
	protected boolean canLeave = false;
	// 新建要使用的UMSocialService对象
	protected final UMSocialService mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		setContentView(R.layout.activity_main_chat);
		// Added only on first creation, so a recreated activity does not stack a second copy over
		// the one restored from saved state; then the restored one is used.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mainFragment).commit();
		} else {
			mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		}
		// Runs after setContentView, because initTabs looks up the tab views in that layout.
		initShare();
		setUpMenu();
		initTabs();
	}

	private void initShare() {
		ShareUtil.initWX(this);
		ShareUtil.initQQ(this);
		mShareController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
	}

	private void initTabs() {
		// The array order is the index used by onTabClicked, so a new tab needs a slot here and a
		// case in both switches there.
		mTabs = new ImageView[5];
		mTabs[0] = (ImageView) findViewById(R.id.btn_conversation);
		mTabs[1] = (ImageView) findViewById(R.id.btn_guide_list);
		mTabs[2] = (ImageView) findViewById(R.id.btn_travel_list);
		mTabs[3] = (ImageView) findViewById(R.id.btn_blog_list);
		mTabs[4] = (ImageView) findViewById(R.id.btn_address_list);
		mTabs[0].setSelected(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isPause = true;

	}

	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.bg_menu);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(true);
		resideMenu.setScaleValue(1);
		resideMenu.setSwipeDirectionDisable(0);
		resideMenu.setSwipeDirectionDisable(1);

		// Kept in a field so setCity can retitle it later; its title starts empty.
		cityItem = new ResideMenuItem(this, "city", R.drawable.icon_menu_travel_active, "");
		resideMenu.addMenuItem(cityItem, 1);

		// Spacer with key "null" and no icon; a click on it matches no branch in the listener and
		// does nothing.
		resideMenu.addMenuItem(
				new ResideMenuItem(this, "null", 0, ""), 1);

		ResideMenuItem resitem_favour = new ResideMenuItem(this, "favour", R.drawable.icon_menu_favourite_active,
				"个人收藏");
		resideMenu.addMenuItem(resitem_favour, 1);
		userItemList.add(resitem_favour);

		ResideMenuItem resitem_coupon = new ResideMenuItem(this, "coupon", R.drawable.icon_menu_coupon,
				"我的优惠券");
		resideMenu.addMenuItem(resitem_coupon, 1);
		userItemList.add(resitem_coupon);

		ResideMenuItem resitem_order = new ResideMenuItem(this, "order", R.drawable.icon_menu_orders_active, "线路订单");
		resideMenu.addMenuItem(resitem_order, 1);
		userItemList.add(resitem_order);

		ResideMenuItem resitem_review = new ResideMenuItem(this, "review", R.drawable.icon_menu_review_active, "线路点评");
		resideMenu.addMenuItem(resitem_review, 1);
		userItemList.add(resitem_review);

		ResideMenuItem resitem_consult = new ResideMenuItem(this, "consult", R.drawable.icon_menu_help_active, "线路问答");
		resideMenu.addMenuItem(resitem_consult, 1);
		userItemList.add(resitem_consult);

		ResideMenuItem resitem_info = new ResideMenuItem(this, "info", R.drawable.icon_menu_info_active, "个人资料");
		resideMenu.addMenuItem(resitem_info, 1);
		userItemList.add(resitem_info);

		ResideMenuItem resitem_user_logout = new ResideMenuItem(this, "logout", R.drawable.icon_menu_setting_active,
				"注销登录");
		resideMenu.addMenuItem(resitem_user_logout, 1);
		userItemList.add(resitem_user_logout);

		// Spacer inside the user group, so it is hidden together with the user items.
		ResideMenuItem resitem_user_space = new ResideMenuItem(this, "null", 0, "");
		resideMenu.addMenuItem(resitem_user_space, 1);
		userItemList.add(resitem_user_space);

		ResideMenuItem resitem_update = new ResideMenuItem(this, "update", R.drawable.icon_menu_update, "检查更新");
		resideMenu.addMenuItem(resitem_update, 1);

		ResideMenuItem resitem_exit_app = new ResideMenuItem(this, "exit", R.drawable.icon_menu_setting_active,
				"退出应用");
		resideMenu.addMenuItem(resitem_exit_app, 1);

		resideMenu.setOnMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The web view is fetched at click time, so it comes from the current fragment
				// even after the activity is recreated. The keys "index", "travel", "guide" and
				// "microblog" belong to no item built in this method.
				XyooWebView webView = mainFragment.getWebView();
				ResideMenuItem item = (ResideMenuItem) v;
				if (item.getKey().equals("favour")) {
					webView.loadUrl("javascript:goUrl('/userline/route_coll')");
				} else if (item.getKey().equals("order")) {
					webView.loadUrl("javascript:goUrl('/userline/route_mag')");
				} else if (item.getKey().equals("review")) {
					webView.loadUrl("javascript:goUrl('/userline/route_review')");
				} else if (item.getKey().equals("consult")) {
					webView.loadUrl("javascript:goUrl('/userline/route_questions')");
				} else if (item.getKey().equals("info")) {
					webView.loadUrl("javascript:goUrl('/userinfo/detail')");
				} else if (item.getKey().equals("index")) {
					webView.loadUrl("javascript:goUrl('/')");
				} else if (item.getKey().equals("travel")) {
					webView.loadUrl("javascript:goUrl('/travel/travel_lists')");
				} else if (item.getKey().equals("guide")) {
					webView.loadUrl("javascript:goUrl('/guide/guide_list')");
				} else if (item.getKey().equals("microblog")) {
					webView.loadUrl("javascript:goUrl('/trip/trip_list')");
				} else if (item.getKey().equals("logout")) {
					webView.loadUrl("javascript:goUrl('/login/logout')");
				} else if (item.getKey().equals("exit")) {
					// Exit finishes the activity only while the menu is open; otherwise the click
					// is ignored.
					if (resideMenu.isOpened()) {
						finish();
					}
				} else if (item.getKey().equals("city")) {
					webView.loadUrl("javascript:openCityListAll()");
				} else if (item.getKey().equals("coupon")) {
					webView.loadUrl("javascript:goUrl('/userline/route_coupon')");
				} else if (item.getKey().equals("update")) {
					// The listener is set before forceUpdate so the result of this check can show
					// the toast when status 1 comes back.
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
							// 1: no update available
							if (updateStatus == 1) {
								Toast.makeText(MainActivity.this, "当前版本已经是最新版本.", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
					UmengUpdateAgent.forceUpdate(MainActivity.this);
				}
			}
		});

		// Unlike the item listener, this one also closes the menu after loading the profile page.
		resideMenu.setUserListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainFragment.getWebView().loadUrl("javascript:goUrl('/userinfo/detail')");
				resideMenu.closeMenu();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the menu, and its return value is what the activity reports;
		// super.dispatchTouchEvent is not called here.
		return resideMenu.dispatchTouchEvent(ev);
	}

	@Override
	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void showUserItem(boolean show) {
		if (show) {
			for (ResideMenuItem item : userItemList) {
				item.setVisibility(View.VISIBLE);
			}
		} else {
			for (ResideMenuItem item : userItemList) {
				item.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void showShare(String title, String description, String url, String img) {
		LogUtils.i(title + "|" + description + "|" + url);

		// title and img are used only here and in the log line; the panel itself always shows the
		// bundled logo_share image. On failure nothing is shown.
		ShareUtil.show(MainActivity.this, title, description, url, img, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<File> result) {
				mShareController.setShareContent(description);
				mShareController.setShareImage(new UMImage(MainActivity.this, R.drawable.logo_share));
				mShareController.setAppWebSite(url);
				mShareController.setShareMedia(ShareUtil.getWXCircleContent(MainActivity.this));
				mShareController.setShareMedia(ShareUtil.getWXContent(MainActivity.this));
				mShareController.setShareMedia(ShareUtil.getQQContent(MainActivity.this));
				mShareController.setShareMedia(ShareUtil.getQZoneContent(MainActivity.this));
				mShareController.setShareMedia(ShareUtil.getSinaContent(MainActivity.this));
				// openShare is posted to the Handler so it runs on the activity's thread after the
				// download callback returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mShareController.openShare(MainActivity.this, false);
					}
				});
			}
		});
	}

	@Override
	public void setCity(String city) {
		// cityItem is null until setUpMenu has run, so an early call is dropped.
		if (cityItem != null) {
			cityItem.setTitle(city);
		}
	}

	@Override
	public void paySuccess() {
		mainFragment.getWebView().loadUrl("javascript:paySuccess()");
	}

	@Override
	public void payError() {
		mainFragment.getWebView().loadUrl("javascript:payError()");
	}

	@Override
	public boolean isPause() {
		return isPause;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 5: file chooser request from the web view
		if (requestCode == 5) {
			// A null callback means no chooser result is pending, so the method returns without
			// clearing anything.
			ValueCallback<Uri> mUploadMessage = mainFragment.getWebView().getUploadMessage();
			if (null == mUploadMessage)
				return;
			// A cancelled chooser or a missing intent yields null, and the web view receives null
			// below.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (result != null) {
				String path = null;
				// A content URI is turned into a file path through the MediaStore DATA column. Any
				// other scheme uses the URI path directly. The web view receives a file URI, or null
				// when no path is found.
				if ("content".equals(result.getScheme())) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(result, filePathColumn, null, null, null);
					if (cursor != null) {
						try {
							int column = cursor.getColumnIndex(filePathColumn[0]);
							// Without the column check, a provider lacking the DATA column would
							// make getString fail with index -1.
							if (column >= 0 && cursor.moveToFirst()) {
								path = cursor.getString(column);
							}
						} finally {
							cursor.close();
						}
					}
				} else {
					path = result.getPath();
				}
				Uri uri = path == null ? null : Uri.fromFile(new File(path));
				LogUtils.i(String.valueOf(uri));
				mUploadMessage.onReceiveValue(uri);
			} else {
				mUploadMessage.onReceiveValue(null);
			}
			// Clearing the stored callback keeps a later result from calling it a second time.
			mainFragment.getWebView().setUploadMessage(null);
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true so a first back press counts as handled and does not reach the default
		// handling.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Example: a press at 0 ms sets canLeave and shows the toast; a second press before
			// 2000 ms reaches super.onKeyDown; after 2000 ms the posted Runnable resets the flag
			// and the next press starts over.
			if (!canLeave) {
				canLeave = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						canLeave = false;
					}
				}, 2000);
				Toast.makeText(this, "请再次点击后退键退出", Toast.LENGTH_SHORT).show();
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_conversation:
			index = 0;
			break;
		case R.id.btn_guide_list:
			index = 1;
			break;
		case R.id.btn_travel_list:
			index = 2;
			break;
		case R.id.btn_blog_list:
			index = 3;
			break;
		case R.id.btn_address_list:
			index = 4;
			break;
		default:
			index = 0;
			break;
		}
		// Every tab is cleared first, so exactly one ends up selected.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(false);
		}
		mTabs[index].setSelected(true);
		// The page reloads only when the tab changes; tapping the current tab again just keeps its
		// selection.
		if (currentTabIndex != index) {
			// Tab 0 loads the bare site root; tab 1, for example, loads DemoApplication.site
			// followed by "/guide/guide_list".
			String uri = DemoApplication.site;
			switch (index) {
			case 0:
				break;
			case 1:
				uri += "/guide/guide_list";
				break;
			case 2:
				uri += "/travel/travel_lists";
				break;
			case 3:
				uri += "/trip/trip_list";
				break;
			case 4:
				uri += "/chat/app";
				break;
			default:
				break;
			}
			mainFragment.getWebView().loadUrl(uri);
		}
		// Updated even when nothing loaded, so the next click compares against this tab.
		currentTabIndex = index;
	}

	@Override
	public FragmentActivity getContext() {
		// Gives web-side code this activity as its context.
		return this;
	}
}
