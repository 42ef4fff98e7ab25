package com.zenvinor.activity;

import static com.zenvinor.activity.Pages.idle;
import static com.zenvinor.activity.Pages.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.entity.ChatHistory;
import com.easemob.chatuidemo.utils.GroupUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvinor.R;
import com.zenvinor.fragment.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Jobs 11, 12, 13, 15 and 16: entering chat from the page, its main screen and its lists. */
@RunWith(RobolectricTestRunner.class)
public class ChatEntryTest {
	@Before
	public void start() throws Exception {
		Pages.site();
	}

	private static ActivityController<NewMainActivity> chatMain(String page) {
		return Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("page", page).putExtra("groupid", "0")).setup();
	}

	private static Fragment shown(NewMainActivity activity) {
		idle();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	private static ChatActivity chat(String extra, String id) {
		Intent intent = new Intent().putExtra("chatType", extra.equals("groupId") ? 2 : 1).putExtra(extra, id);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.input)).setText(text);
		chat.findViewById(R.id.button).performClick();
	}

	@Test
	public void goChatSignsInOpensChatAndClosesTheWebScreen() throws Exception {
		MainActivity web = Pages.launch();
		assertFalse(Pages.page(web).goChat("0", "0"));
		assertTrue(Pages.page(web).goChat("u1001", "0"));
		idle();
		ShadowActivity.IntentForResult splash = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(100, splash.requestCode);
		NewSplashActivity splashActivity = Robolectric.buildActivity(NewSplashActivity.class, splash.intent).create().get();
		assertEquals("u1001", DemoApplication.getInstance().getUserName());
		Intent main = shadowOf(splashActivity).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splashActivity.isFinishing());
		shadowOf(web).receiveResult(splash.intent, Activity.RESULT_OK, null);
		assertTrue(web.isFinishing());

		NewMainActivity chat = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
		assertTrue(shown(chat) instanceof ChatAllHistoryFragment);
		assertTrue(chat.findViewById(R.id.btn_address_list).isSelected());
		Intent group = shadowOf(Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("page", "1")
				.putExtra("groupid", "g201")).setup().get()).getNextStartedActivity();
		assertEquals("g201", group.getStringExtra("groupId"));
		assertEquals(2, group.getIntExtra("chatType", 0));
	}

	@Test
	public void tabsAndBackButtonsSwitchFragmentsAndLogoutReturnsToTheWeb() throws Exception {
		Pages.signIn("u1001");
		NewMainActivity chat = chatMain("1").get();
		assertTrue(shown(chat) instanceof MainFragment);
		chat.findViewById(R.id.btn_guide_list).performClick();
		assertEquals(DemoApplication.site + "/guide/guide_list", lastUrl(chat));
		assertTrue(chat.findViewById(R.id.btn_guide_list).isSelected());
		chat.findViewById(R.id.btn_address_list).performClick();
		assertTrue(shown(chat) instanceof ChatAllHistoryFragment);
		chat.findViewById(R.id.iv_go_contact).performClick();
		assertTrue(shown(chat) instanceof ContactlistFragment);
		chat.findViewById(R.id.contact_list_back).performClick();
		assertTrue(shown(chat) instanceof ChatAllHistoryFragment);
		chat.findViewById(R.id.conversation_history_back).performClick();
		assertTrue(shown(chat) instanceof MainFragment);

		Pages.item(chat.getResideMenu(), "logout").performClick();
		idle();
		assertEquals("javascript:goUrl('/login/logout')", lastUrl(chat));
		assertNull(DemoApplication.getInstance().getUserName());
		assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void joinGroupFromThePageJoinsAndOpensTheGroupChat() throws Exception {
		Pages.signIn("u1001");
		NewMainActivity chat = chatMain("1").get();
		assertTrue(Pages.page(chat).joinGroup("u1001", "g301"));
		idle();
		assertTrue(shown(chat) instanceof ChatAllHistoryFragment);
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals("g301", open.getStringExtra("groupId"));
		ChatActivity group = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		send(group, "大家好");
		assertEquals(1, ((ListView) group.findViewById(R.id.list)).getCount());
	}

	@Test
	public void aConversationAndAContactEachOpenTheirChat() throws Exception {
		Pages.signIn("u1001");
		send(chat("userId", "u1003"), "你好");
		EMContactManager.getInstance().addContact("u1002", "");
		NewMainActivity main = chatMain("0").get();
		ListView history = (ListView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("u1003", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("你好", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		history.performItemClick(row, 0, 0);
		assertEquals("u1003", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
		ListView contacts = (ListView) main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list);
		contacts.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("u1002", open.getStringExtra("userId"));
		assertEquals(1, open.getIntExtra("chatType", 0));
	}

	@Test
	public void receivedMessagesShowTheMarkUntilRead() throws Exception {
		Pages.signIn("u1001");
		ActivityController<NewMainActivity> main = chatMain("1");
		View mark = main.get().findViewById(R.id.unread_msg_number);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		List<ChatHistory> received = new Gson().fromJson("[{from_user:u1003,to_user:g202,msg_type:txt,msg:在吗,timestamp:'1700000009000'}]",
				new TypeToken<List<ChatHistory>>() {}.getType());
		GroupUtils.saveGroupHistory(main.get(), received, () -> {});
		idle();
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(1, main.get().getUnreadAddressCountTotal());
		main.pause().stop();
		chat("groupId", "g202");
		main.restart().resume();
		assertEquals(View.INVISIBLE, mark.getVisibility());
	}
}
