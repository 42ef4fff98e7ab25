/*
 * Drives the chat side under Robolectric against the local site server and the in-memory chat
 * service. It covers signing in from the page's goChat, switching the chat screen's fragments,
 * opening conversations and contacts, unread marks, sending, group history, friend search and the
 * group list. Tests sign a user in afresh, then read back intents, rows and toasts.
 */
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.activity.GroupsActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Entering chat from the page, its main screen, lists, chat, friend search and groups. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	@Before
	public void start() throws Exception {
		Pages.site();
	}

	/**
	 * setup() runs create, start and resume. Page "1" opens on MainFragment, and page "0" puts the
	 * conversation and contact lists first; a groupid other than "0" also starts that group's
	 * chat.
	 */
	private static ActivityController<NewMainActivity> chatMain(String page, String groupid) {
		return Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("page", page).putExtra("groupid", groupid)).setup();
	}

	/**
	 * Idles first so queued fragment transactions have run, then gives the first fragment that is
	 * not hidden, or null.
	 */
	private static Fragment shown(NewMainActivity activity) {
		idle();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * The extra's name is also the id's key: "groupId" gives chatType 2, and any other name gives
	 * 1.
	 */
	private static ChatActivity chat(String extra, String id) {
		Intent intent = new Intent().putExtra("chatType", extra.equals("groupId") ? 2 : 1).putExtra(extra, id);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	/**
	 * On AddContactActivity the same two ids are the search box and its button, so searches reuse
	 * this helper.
	 */
	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.input)).setText(text);
		chat.findViewById(R.id.button).performClick();
	}

	@Test
	public void goChatSignsInOpensChatAndClosesTheWebScreen() throws Exception {
		MainActivity web = Pages.launch();
		assertFalse(Pages.page(web).goChat("0", "0"));
		assertTrue(Pages.page(web).goChat("u1001", "0"));
		// Sign-in runs in NewSplashActivity, which is started for result with request code 100.
		ShadowActivity.IntentForResult splash = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(100, splash.requestCode);
		// create() alone is enough: the splash signs u1001 in and finishes during it.
		NewSplashActivity splashActivity = Robolectric.buildActivity(NewSplashActivity.class, splash.intent).create().get();
		assertEquals("u1001", DemoApplication.getInstance().getUserName());
		assertTrue(splashActivity.isFinishing());
		shadowOf(web).receiveResult(splash.intent, Activity.RESULT_OK, null);
		assertTrue(web.isFinishing());

		NewMainActivity chat = Robolectric.buildActivity(NewMainActivity.class, shadowOf(splashActivity).getNextStartedActivity()).setup().get();
		assertTrue(shown(chat) instanceof ChatAllHistoryFragment);
		assertTrue(chat.findViewById(R.id.btn_address_list).isSelected());
		// A groupid other than "0" starts the group chat straight away, as chatType 2.
		Intent group = shadowOf(chatMain("1", "g201").get()).getNextStartedActivity();
		assertEquals("g201", group.getStringExtra("groupId"));
		assertEquals(2, group.getIntExtra("chatType", 0));
	}

	@Test
	public void tabsAndBackButtonsSwitchFragmentsAndLogoutReturnsToTheWeb() {
		Pages.signIn("u1001");
		NewMainActivity chat = chatMain("1", "0").get();
		assertTrue(shown(chat) instanceof MainFragment);
		chat.findViewById(R.id.btn_guide_list).performClick();
		assertEquals(DemoApplication.site + "/guide/guide_list", lastUrl(chat));
		// Pairs each click with the fragment it must leave shown: the address tab, the contact
		// button, then each back button one step back to the web page.
		int[] clicks = { R.id.btn_address_list, R.id.iv_go_contact, R.id.contact_list_back, R.id.conversation_history_back };
		Class<?>[] shows = { ChatAllHistoryFragment.class, ContactlistFragment.class, ChatAllHistoryFragment.class, MainFragment.class };
		for (int i = 0; i < clicks.length; i++) {
			chat.findViewById(clicks[i]).performClick();
			assertEquals(shows[i], shown(chat).getClass());
		}
		// idle() runs what logout left queued on the main looper before the sign-out is checked.
		Pages.item(chat.getResideMenu(), "logout").performClick();
		idle();
		assertNull(DemoApplication.getInstance().getUserName());
		assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void joinGroupFromThePageJoinsAndOpensTheGroupChat() {
		Pages.signIn("u1001");
		NewMainActivity chat = chatMain("1", "0").get();
		// Drops the intents setup queued, so the null check below sees only what goChat started.
		shadowOf(chat).clearNextStartedActivities();
		// Already signed in, goChat just switches to the conversation list.
		assertTrue(Pages.page(chat).goChat("u1001", "0"));
		assertTrue(shown(chat) instanceof ChatAllHistoryFragment);
		assertNull(shadowOf(chat).getNextStartedActivity());
		// joinGroup joins g301 and starts its chat; the send below lands because the chat service
		// refuses group messages from non-members with 603.
		assertTrue(Pages.page(chat).joinGroup("u1001", "g301"));
		assertTrue(shown(chat) instanceof ChatAllHistoryFragment);
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals("g301", open.getStringExtra("groupId"));
		ChatActivity group = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		send(group, "大家好");
		assertEquals(1, list(group).getCount());
	}

	@Test
	public void aConversationAndAContactEachOpenTheirChat() {
		Pages.signIn("u1001");
		send(chat("userId", "u1003"), "你好");
		EMContactManager.getInstance().addContact("u1002", "");
		NewMainActivity main = chatMain("0", "0").get();
		List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
		ListView history = (ListView) fragments.get(0).getView().findViewById(R.id.list);
		// Row 0 comes from the adapter: text1 names the conversation's peer and text2 shows its
		// last message.
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("u1003", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("你好", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		history.performItemClick(row, 0, 0);
		assertEquals("u1003", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
		((ListView) fragments.get(1).getView().findViewById(R.id.list)).performItemClick(null, 0, 0);
		// The contact click passes a null view, so the handler works from the position.
		assertEquals("u1002", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void receivedMessagesShowTheMarkUntilRead() {
		Pages.signIn("u1001");
		ActivityController<NewMainActivity> main = chatMain("1", "0");
		View mark = main.get().findViewById(R.id.unread_msg_number);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		// Gson accepts the unquoted names and values; saveGroupHistory stores this message from
		// u1003 to group g202, and after idle() the mark shows.
		List<ChatHistory> received = new Gson().fromJson("[{from_user:u1003,to_user:g202,msg_type:txt,msg:在吗,timestamp:'1700000009000'}]",
				new TypeToken<List<ChatHistory>>() {}.getType());
		GroupUtils.saveGroupHistory(main.get(), received, () -> {});
		idle();
		assertEquals(View.VISIBLE, mark.getVisibility());
		// The screen is stopped while the g202 chat opens and marks it read, so restart and resume
		// re-read the unread count, which is now zero.
		main.pause().stop();
		chat("groupId", "g202");
		main.restart().resume();
		assertEquals(View.INVISIBLE, mark.getVisibility());
	}

	@Test
	public void aSingleChatSendsTextButNotAnEmptyOne() {
		Pages.signIn("u1001");
		ChatActivity chat = chat("userId", "u1004");
		send(chat, "你好");
		send(chat, "明天见");
		// An empty message adds no row, leaving two.
		send(chat, "");
		assertEquals(2, list(chat).getCount());
		assertEquals("u1001: 明天见", list(chat).getAdapter().getItem(1));
	}

	@Test
	public void aGroupChatImportsTheSitesNewerHistoryAndShowsItsErrors() throws Exception {
		Pages.signIn("u1003");
		ListView history = list(chat("groupId", "g201"));
		// Opening g201 fetches the site's history in the background; waitFor idles until three
		// rows show.
		Pages.waitFor(() -> history.getCount() == 3);
		assertEquals("u1001: 大家好", history.getAdapter().getItem(0));
		// Voice and image messages are listed as bracketed tags, not as text.
		assertEquals("u1003: [语音] 3\"", history.getAdapter().getItem(1));
		assertEquals("u1001: [图片]", history.getAdapter().getItem(2));
		// Reopened, and given 300 ms for any fetch to land, the chat still has three rows:
		// imported messages are not added twice.
		ListView again = list(chat("groupId", "g201"));
		Thread.sleep(300);
		idle();
		assertEquals(3, again.getCount());
		chat("groupId", "g999");
		Pages.waitFor(() -> "群组不存在".equals(ShadowToast.getTextOfLatestToast()));
		boolean[] done = { false };
		// This image URL is one the site cannot serve; the done callback must still run after the
		// failed download.
		List<ChatHistory> lost = new Gson().fromJson("[{from_user:u1001,to_user:g203,msg_type:img,access_url:'" + DemoApplication.site
				+ "/media/missing.png',timestamp:'1700000010000'}]", new TypeToken<List<ChatHistory>>() {}.getType());
		GroupUtils.saveGroupHistory(DemoApplication.getInstance(), lost, () -> done[0] = true);
		Pages.waitFor(() -> done[0]);
	}

	@Test
	public void friendSearchListsUsersAndAddsOnlyNewOnes() throws Exception {
		Pages.signIn("u1002");
		AddContactActivity search = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		// A blank name is refused with a toast before any search.
		send(search, " ");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		send(search, "al");
		Pages.waitFor(() -> list(search).getCount() == 2);
		View alice = list(search).getAdapter().getView(0, null, list(search));
		View alan = list(search).getAdapter().getView(1, null, list(search));
		assertEquals("小艾", ((TextView) alice.findViewById(R.id.name)).getText().toString());
		assertEquals("alan", ((TextView) alan.findViewById(R.id.name)).getText().toString());
		// Tapping a row's indicator adds that user; the first row is u1001, as the contact list
		// then shows.
		alice.findViewById(R.id.indicator).performClick();
		Pages.waitFor(() -> search.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(DemoApplication.getInstance().getContactList().containsKey("u1001"));

		// Later taps start the alert activity instead, and alert() returns its message: already a
		// friend, blacklisted, and, for the second row, the signed-in u1002 itself.
		alice.findViewById(R.id.indicator).performClick();
		assertEquals(search.getString(R.string.This_user_is_already_your_friend), alert(search));
		EMContactManager.getInstance().getBlackListUsernames().add("u1001");
		// finally clears the blacklist even when the assertion fails, so u1001 stays unblocked
		// afterwards.
		try {
			alice.findViewById(R.id.indicator).performClick();
			assertTrue(alert(search).contains("被拉黑"));
		} finally {
			EMContactManager.getInstance().getBlackListUsernames().clear();
		}
		alan.findViewById(R.id.indicator).performClick();
		assertEquals(search.getString(R.string.not_add_myself), alert(search));
	}

	private static String alert(Activity search) {
		// Each refusal starts AlertDialog as an activity, with its text in the "msg" extra.
		Intent intent = shadowOf(search).getNextStartedActivity();
		AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, intent).setup().get();
		((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertTrue(dialog.isFinishing());
		return intent.getStringExtra("msg");
	}

	@Test
	public void groupsListJoinsAndOpensTheTappedGroup() throws Exception {
		Pages.signIn("u1001");
		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		ListView list = groups.getListView();
		// The groups load from the site in the background; row 1 is g202.
		Pages.waitFor(() -> list.getCount() == 2);
		assertEquals("云南徒步群", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
		// Tapping a group joins it and starts its chat, titled by the group id; the send below
		// only lands because of that join.
		list.performItemClick(null, 1, 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		assertEquals("g202", chat.getTitle());
		send(chat, "报名");
		assertEquals(1, list(chat).getCount());
	}

	@Test
	public void mediaDownloadCallbackRunsOnceAfterTheLastDownload() {
		int[] runs = { 0 };
		// Expects two downloads: the first progress() returns false, the second returns true and
		// runs the action, and a third returns true again without running it.
		GroupUtils.MediaDownloadCallback callback = new GroupUtils.MediaDownloadCallback(2, () -> runs[0]++);
		assertFalse(callback.progress());
		assertEquals(0, runs[0]);
		assertTrue(callback.progress());
		assertTrue(callback.progress());
		assertEquals(1, runs[0]);
	}
}
