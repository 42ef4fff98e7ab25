package com.zenvinor.activity;

import static com.zenvinor.activity.ChatEntryTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.utils.GroupUtils;
import com.zenvinor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14, 17 and 18 against the site's stand-in: chat, friend search and groups. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
	@Before
	public void start() throws Exception {
		Pages.site();
	}

	private static ListView chat(int chatType, String extra, String id) {
		Intent intent = new Intent().putExtra("chatType", chatType).putExtra(extra, id);
		return (ListView) Robolectric.buildActivity(ChatActivity.class, intent).setup().get().findViewById(R.id.list);
	}

	@Test
	public void aSingleChatSendsTextButNotAnEmptyOne() {
		Pages.signIn("u1001");
		ListView list = chat(1, "userId", "u1004");
		ChatActivity activity = (ChatActivity) list.getContext();
		send(activity, "你好");
		send(activity, "明天见");
		send(activity, "");
		assertEquals(2, list.getCount());
		assertEquals("u1001: 明天见", list.getAdapter().getItem(1));
	}

	@Test
	public void aGroupChatImportsTheSitesNewerHistoryAndShowsItsErrors() throws Exception {
		Pages.signIn("u1003");
		ListView list = chat(2, "groupId", "g201");
		Pages.waitFor(() -> list.getCount() == 3);
		assertEquals("u1001: 大家好", list.getAdapter().getItem(0));
		assertEquals("u1003: [语音] 3\"", list.getAdapter().getItem(1));
		assertEquals("u1001: [图片]", list.getAdapter().getItem(2));
		assertEquals("1700000003000", GroupUtils.getGroupTimestamp(list.getContext(), "g201"));
		ListView again = chat(2, "groupId", "g201");
		Thread.sleep(300);
		Pages.idle();
		assertEquals(3, again.getCount());
		chat(2, "groupId", "g999");
		Pages.waitFor(() -> "群组不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void friendSearchListsUsersAndAddsOnlyNewOnes() throws Exception {
		Pages.signIn("u1002");
		AddContactActivity search = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		send(search, " ");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		send(search, "al");
		ListView list = (ListView) search.findViewById(R.id.list);
		Pages.waitFor(() -> list.getCount() == 2);
		ListAdapter adapter = list.getAdapter();
		View alice = adapter.getView(0, null, list), alan = adapter.getView(1, null, list);
		assertEquals("小艾", ((TextView) alice.findViewById(R.id.name)).getText().toString());
		assertEquals("alan", ((TextView) alan.findViewById(R.id.name)).getText().toString());
		alice.findViewById(R.id.indicator).performClick();
		Pages.waitFor(() -> search.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(DemoApplication.getInstance().getContactList().containsKey("u1001"));

		alice.findViewById(R.id.indicator).performClick();
		assertEquals(search.getString(R.string.This_user_is_already_your_friend), alert(search));
		EMContactManager.getInstance().getBlackListUsernames().add("u1001");
		try {
			alice.findViewById(R.id.indicator).performClick();
			assertTrue(alert(search).contains("被拉黑"));
		} finally {
			EMContactManager.getInstance().getBlackListUsernames().clear();
		}
		alan.findViewById(R.id.indicator).performClick();
		assertEquals(search.getString(R.string.not_add_myself), alert(search));
	}

	private static String alert(AddContactActivity search) {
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
		Pages.waitFor(() -> list.getCount() == 2);
		assertEquals("云南徒步群", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(groups).getNextStartedActivity();
		assertEquals("g202", open.getStringExtra("groupId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		send(chat, "报名");
		assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getCount());
	}

	@Test
	public void mediaDownloadCallbackRunsOnceAfterTheLastDownload() {
		int[] runs = { 0 };
		GroupUtils.MediaDownloadCallback callback = new GroupUtils.MediaDownloadCallback(2, () -> runs[0]++);
		assertFalse(callback.progress());
		assertEquals(0, runs[0]);
		assertTrue(callback.progress());
		assertTrue(callback.progress());
		assertEquals(1, runs[0]);
	}
}
