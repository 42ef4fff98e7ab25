/*
 * Hosts the app's main screen. It combines one web-view fragment shared by four tabs, the chat
 * history and contact list fragments, a sliding side menu whose items drive the web page through
 * JavaScript calls, and the callbacks the web page uses for sharing, city, payment, pause state
 * and file upload. onCreate builds the fragments and the menu. After that, onTabClicked swaps
 * fragments by their index in the fragments array, while mTabs tracks which tab looks selected.
 * The page and group id intent extras choose the first fragment and may open a group chat at once.
 */
package com.zenvinor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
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

/**
 * This activity serves both the web page, through XyooWebInterface, and the chat events interface.
 * Tab state such as fragments, mTabs, index and currentTabIndex is inherited and shared with the
 * superclass.
 */
public class NewMainActivity extends com.easemob.chatuidemo.activity.MainActivity implements XyooWebInterface,EMEventListener{
	protected static final String TAG = "NewMainActivity";
	
	private ResideMenu resideMenu;
	/**
	 * Holds the items that showUserItem shows or hides together; setUpMenu fills it once.
	 */
	private List<ResideMenuItem> userItemList =new ArrayList<ResideMenuItem>();
	/**
	 * Kept so setCity can retitle it; it stays null until setUpMenu runs.
	 */
	private ResideMenuItem cityItem;
	private MainFragment mainFragment;
	/**
	 * True until the first onResume and again after each onPause; the web side reads it through
	 * isPause().
	 */
	private boolean isPause = true;
	//配置实例化
	private final UMSocialService mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Which of the four web tabs (0 to 3) is selected while the fragment index is 0; it picks both
	 * the highlighted tab and the URL to load.
	 */
	private int mainIndex = 0;
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;
	
	public boolean getCurrentAccountRemoved(){
		return isCurrentAccountRemoved;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟检查升级
		UmengUpdateAgent.update(this);
		chatHistoryFragment = new ChatAllHistoryFragment();
		contactListFragment = new ContactlistFragment();
		mainFragment = new MainFragment();
		
		// Slots 0 to 3 all point at the one web fragment, so switching among those tabs needs no
		// fragment swap, only a new URL. Slot 4 is chat history and slot 5 is the contact list,
		// which has no tab button.
		fragments = new Fragment[] {mainFragment,mainFragment,mainFragment,mainFragment, chatHistoryFragment,
				contactListFragment };
		// 添加显示第一个fragment
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction().add(R.id.fragment_container, chatHistoryFragment)
				.add(R.id.fragment_container, contactListFragment)
				.add(R.id.fragment_container, mainFragment);
		Fragment aim = mainFragment;
		
		String page = getIntent().getStringExtra("page");
		String groupid = getIntent().getStringExtra("groupid");
		
		// Page "0" opens on chat history. mTabs must already be filled here, since tab 0 is
		// unselected and tab 4 selected directly.
		if("0".equals(page)){
			aim = chatHistoryFragment;
			currentTabIndex = 4;
			mTabs[0].setSelected(false);
			mTabs[4].setSelected(true);
		}
		
		// A group id that is neither empty nor "0" also opens that group's chat on top, with
		// chatType 2 and request code 0.
		if(!TextUtils.isEmpty(groupid) && !"0".equals(groupid)){
			Intent intent = new Intent(NewMainActivity.this, ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", groupid);
			this.startActivityForResult(intent, 0);
		}
		
		ft.hide(contactListFragment).hide(chatHistoryFragment)
		.hide(mainFragment).show(aim).commit();
		
		initShare();
		setUpMenu();
	}
	
	/**
	 * Joins the group, then switches to the chat history fragment at index 4 with only tab 4
	 * highlighted, then opens the group chat. The web fragment is hidden but stays added.
	 */
	public void showGroup(String groupid){
		addToGroup(groupid);
		currentTabIndex = 4;
		for(int i=0;i<mTabs.length;i++){
			mTabs[i].setSelected(false);
		}
		mTabs[4].setSelected(true);
		
		getSupportFragmentManager()
		.beginTransaction()
		.hide(contactListFragment).hide(mainFragment)
		.show(chatHistoryFragment).commit();
		
		Intent intent = new Intent(NewMainActivity.this, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", groupid);
		this.startActivityForResult(intent, 0);
	}
	
	private void initShare(){
		//设置分享
		ShareUtil.initWX(this);
		ShareUtil.initQQ(this);
		mShareController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
	}
	
	/**
	 * Builds the side menu. Every item goes to side 1 and is identified later only by its key
	 * string, so each key here must match a branch in the click listener.
	 */
	private void setUpMenu() {

		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.bg_menu);
		resideMenu.attachToActivity(this);
		resideMenu.setShadowVisible(true);
		resideMenu.setScaleValue(1.0f);
		resideMenu.setSwipeDirectionDisable(0);
		resideMenu.setSwipeDirectionDisable(1);

		cityItem = new ResideMenuItem(this, "city", R.drawable.icon_menu_travel_active, "");
		resideMenu.addMenuItem(cityItem, 1);
		
		// Items with the key "null" and no icon act as spacers; clicks on them match no branch.
		ResideMenuItem space = new ResideMenuItem(this, "null", 0, "");
		resideMenu.addMenuItem(space, 1);
		
		// From here through space2, each item also joins userItemList, so showUserItem toggles
		// those eight together. The city item, the first spacer, update and exit always stay
		// visible.
		ResideMenuItem favouriteItem = new ResideMenuItem(this, "favour", R.drawable.icon_menu_favourite_active,"个人收藏");
		resideMenu.addMenuItem(favouriteItem, 1);
		userItemList.add(favouriteItem);
		
		ResideMenuItem couponItem = new ResideMenuItem(this, "coupon", R.drawable.icon_menu_coupon,"我的优惠券");
		resideMenu.addMenuItem(couponItem, 1);
		userItemList.add(couponItem);
		
		ResideMenuItem orderItem = new ResideMenuItem(this, "order", R.drawable.icon_menu_orders_active,"线路订单");
		resideMenu.addMenuItem(orderItem, 1);
		userItemList.add(orderItem);
		
		ResideMenuItem reviewItem = new ResideMenuItem(this, "review", R.drawable.icon_menu_review_active,"线路点评");
		resideMenu.addMenuItem(reviewItem, 1);
		userItemList.add(reviewItem);
				
		ResideMenuItem helpItem = new ResideMenuItem(this, "consult", R.drawable.icon_menu_help_active,"线路问答");
		resideMenu.addMenuItem(helpItem, 1);
		userItemList.add(helpItem);
						
		ResideMenuItem infoItem = new ResideMenuItem(this, "info", R.drawable.icon_menu_info_active,"个人资料");
		resideMenu.addMenuItem(infoItem, 1);
		userItemList.add(infoItem);
							
		ResideMenuItem logoutItem = new ResideMenuItem(this, "logout", R.drawable.icon_menu_setting_active,"注销登录");
		resideMenu.addMenuItem(logoutItem, 1);
		userItemList.add(logoutItem);

		ResideMenuItem space2 = new ResideMenuItem(this, "null", 0, "");
		resideMenu.addMenuItem(space2, 1);
		userItemList.add(space2);
		
		ResideMenuItem updateItem = new ResideMenuItem(this, "update", R.drawable.icon_menu_update,"检查更新");
		resideMenu.addMenuItem(updateItem, 1);
		
		ResideMenuItem exitItem = new ResideMenuItem(this, "exit", R.drawable.icon_menu_setting_active,"退出应用");
		resideMenu.addMenuItem(exitItem, 1);
		
		resideMenu.setOnMenuClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Most branches act on the web fragment's page by running a JavaScript function in
				// it, so the page must define goUrl and openCityListAll.
				XyooWebView webView = mainFragment.getWebView();
				ResideMenuItem item = (ResideMenuItem)view;
				if(item.getKey().equals("favour")){
					webView.loadUrl("javascript:goUrl('/userline/route_coll')");
				}else if(item.getKey().equals("order")){
					webView.loadUrl("javascript:goUrl('/userline/route_mag')");
				}else if(item.getKey().equals("review")){
					webView.loadUrl("javascript:goUrl('/userline/route_review')");
				}else if(item.getKey().equals("consult")){
					webView.loadUrl("javascript:goUrl('/userline/route_questions')");
				}else if(item.getKey().equals("info")){
					webView.loadUrl("javascript:goUrl('/userinfo/detail')");
				}else if(item.getKey().equals("index")){
					webView.loadUrl("javascript:goUrl('/')");
				}else if(item.getKey().equals("travel")){
					webView.loadUrl("javascript:goUrl('/travel/travel_lists')");
				}else if(item.getKey().equals("guide")){
					webView.loadUrl("javascript:goUrl('/guide/guide_list')");
				}else if(item.getKey().equals("microblog")){
					webView.loadUrl("javascript:goUrl('/trip/trip_list')");
				}else if(item.getKey().equals("logout")){
					//logout
					webView.loadUrl("javascript:goUrl('/login/logout')");
					// The web logout is requested first, then the chat logout, which shows a
					// progress dialog and leaves this activity on success.
					NewMainActivity.this.logout();
				}else if(item.getKey().equals("exit")){
					// Exit finishes the activity only while the menu is open.
					if (resideMenu.isOpened()) {
						finish();
					}
				}else if(item.getKey().equals("city")){
					//切换城市					
					webView.loadUrl("javascript:openCityListAll()");
				}else if(item.getKey().equals("coupon")){
					webView.loadUrl("javascript:goUrl('/userline/route_coupon')");
				}else if(item.getKey().equals("update")){
					// The listener is set before forceUpdate so the up-to-date toast can fire on
					// its answer; other statuses are left to the update agent.
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						
						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
							// 1: no newer version available
							if(updateStatus == 1){
								Toast.makeText(NewMainActivity.this, "当前版本已经是最新版本.", Toast.LENGTH_SHORT).show();
							}
						}
					});
					UmengUpdateAgent.forceUpdate(NewMainActivity.this);
				}
			}

		});
		
		// Tapping the user area opens the profile page and closes the menu.
		resideMenu.setUserListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				//跳转到个人信息页面
				mainFragment.getWebView().loadUrl("javascript:goUrl('/userinfo/detail')");
				resideMenu.closeMenu();
			}		
		});
	}
	@Override
	public void showUserItem(boolean show){
		if(show){
			for(ResideMenuItem item : userItemList){
				item.setVisibility(View.VISIBLE);
			}
		}else{
			for(ResideMenuItem item : userItemList){
				item.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void showShare(final String title,final String description,final String url,String img) {
		LogUtils.i(title+"|" + description +"|" + url);
		ShareUtil.show(this,title,description,url,img,new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The controller is one shared instance, so each share overwrites the content,
				// site and media set by the last one. The image is always the bundled logo_share
				// drawable.
				mShareController.setShareContent(description);
				mShareController.setShareImage(new UMImage(NewMainActivity.this, R.drawable.logo_share));
				mShareController.setAppWebSite(url);
				
				mShareController.setShareMedia(ShareUtil.getWXCircleContent(NewMainActivity.this));
				mShareController.setShareMedia(ShareUtil.getWXContent(NewMainActivity.this));
				mShareController.setShareMedia(ShareUtil.getQQContent(NewMainActivity.this));
				mShareController.setShareMedia(ShareUtil.getQZoneContent(NewMainActivity.this));
				mShareController.setShareMedia(ShareUtil.getSinaContent(NewMainActivity.this));
				
				// The panel is opened through runOnUiThread so it runs on the UI thread wherever
				// the callback is delivered.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mShareController.openShare(NewMainActivity.this, false);
					}
				});
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
		
	}
	
	@Override
	public void setCity(String city) {
		if(cityItem != null){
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == 5){
			ValueCallback<Uri> mUploadMessage = mainFragment.getWebView().getUploadMessage();
			if (null == mUploadMessage)
	            return;
	        // A cancelled pick or a missing intent gives null, so the page receives an empty
	        // answer.
	        Uri result = intent == null || resultCode != RESULT_OK ? null
	                : intent.getData();
	        if(result != null){
				String filePath = null;
				// A content URI is resolved to a file path through the MediaStore DATA column.
				// Other schemes use the URI path directly. With no path found the answer is null.
				if ("content".equals(result.getScheme())) {
					Cursor cursor = this.getContentResolver().query(result, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
					if (cursor != null) {
						try {
							int column = cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
							if (column >= 0 && cursor.moveToFirst()) {
								filePath = cursor.getString(column);
							}
						} finally {
							cursor.close();
						}
					}
				} else {
					filePath = result.getPath();
				}	
				Uri myUri = filePath == null ? null : Uri.fromFile(new File(filePath));
				
				LogUtils.i(String.valueOf(myUri));
				mUploadMessage.onReceiveValue(myUri);
			}else{
				mUploadMessage.onReceiveValue(null);
			}
	        // Clearing the stored callback after answering keeps a later result from reaching a
	        // callback that was already answered.
	        mainFragment.getWebView().setUploadMessage(null);
		}
	}
	
	@Override
	public ResideMenu getResideMenu(){
		return resideMenu;
	}
	
	@Override
	public FragmentActivity getContext() {
		return this;
	}

	


	
	@Override
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_conversation:
			mainIndex = 0;
			index = 0;
			break;
		case R.id.btn_guide_list:
			index = 0;
			mainIndex = 1;
			break;
		case R.id.btn_travel_list:
			index = 0;
			mainIndex = 2;
			break;
		case R.id.btn_blog_list:
			index = 0;
			mainIndex = 3;
			break;
		case R.id.btn_address_list:
			index = 4;
			break;
		case R.id.contact_list_back:
			index = 4;
			break;
		case R.id.conversation_history_back:
			showBackFragment();
			return;
		case R.id.iv_go_contact://直接跳转到联系人界面
			index = 5;
			break;
		default:
			index = 0;
			mainIndex = 0;
			break;
		}
		// Example: clicking the travel tab from chat history (4) gives index 0 and mainIndex 2.
		// Chat history is hidden, the web fragment shown, tab 2 highlighted and the site plus
		// /travel/travel_lists loaded. Between web tabs currentTabIndex stays 0, so only the URL
		// changes.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		for(int i=0;i<mTabs.length;i++){
			mTabs[i].setSelected(false);
		}
		//把当前tab设为选中状态
		if(index == 0){
			mTabs[mainIndex].setSelected(true);
			
			String url = DemoApplication.site;
			switch(mainIndex){
				case 1:
					url += "/guide/guide_list"; //线路
					break;
				case 2:
					url += "/travel/travel_lists"; //自由行
					break;
				case 3:
					url += "/trip/trip_list"; //活动
					break;
			}
			
			mainFragment.getWebView().loadUrl(url);
			
		}else if(index < mTabs.length){
			mTabs[index].setSelected(true);
		}
		currentTabIndex = index;
	}
	
	/**
	 * Returns from chat history to the web fragment with no tab highlighted; the web page and
	 * mainIndex are left as they were.
	 */
	private void showBackFragment(){
		currentTabIndex = 0;
		for(int i=0;i<mTabs.length;i++){
			mTabs[i].setSelected(false);
		}
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		trx.hide(chatHistoryFragment);
		trx.show(mainFragment);
		trx.commit();
	}
	@Override
	protected void initView() {
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		mTabs = new ImageView[5];
		mTabs[0] = (ImageView) findViewById(R.id.btn_conversation);
		mTabs[1] = (ImageView) findViewById(R.id.btn_guide_list);
		mTabs[2] = (ImageView) findViewById(R.id.btn_travel_list);
		mTabs[3] = (ImageView) findViewById(R.id.btn_blog_list);
		mTabs[4] = (ImageView) findViewById(R.id.btn_address_list);
		mTabs[0].setSelected(true);
		registerForContextMenu(mTabs[4]);
	}
	
	/**
	 * Shows a dialog that an outside touch can't cancel, then logs out of the chat service. The
	 * result callbacks move to the UI thread before touching the dialog.
	 */
	private void logout() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Are_logged_out));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the activity is already finishing, the dialog is left alone and
						// nothing is started.
						if(!isFinishing()){
							pd.dismiss();
							startActivity(new Intent(NewMainActivity.this, MainActivity.class));
							finish();
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
					}
				});
			}
		});
	}
	
	@Override
	public void updateUnreadAddressLable() {
		super.updateUnreadAddressLable();
		runOnUiThread(new Runnable() {
			public void run() {
				int count = getUnreadAddressCountTotal();
				if (count > 0) {
					unreadLabel.setVisibility(View.VISIBLE);
					unreadLabel.setText("");
				}
			}
		});
	}
	
	
}
