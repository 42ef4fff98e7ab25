/*
 * Shows and sends the messages of one chat-service conversation, one-to-one or group, as the
 * intent's chatType chooses. onCreate opens the conversation and fills the list through refresh.
 * For a group it also asks the site for messages after the stored group timestamp and hands them
 * to GroupUtils.saveGroupHistory, which calls refresh again. getMessageDigest turns a message into
 * one line and is shared with the conversation list.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.entity.BaseResult;
import com.easemob.chatuidemo.entity.ChatHistory;
import com.easemob.chatuidemo.utils.GroupUtils;
import com.easemob.chatuidemo.utils.SiteCallBack;
import com.easemob.chatuidemo.utils.XyooRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

/**
 * One conversation: chatType 1 with the "userId" extra, 2 with the "groupId" extra. A group chat
 * first imports the group's newer messages from the site.
 */
public class ChatActivity extends Activity {
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText editText;
	private String toChatUsername;
	private boolean group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Any chatType other than 2 is treated as one-to-one, including a missing extra, which
		// defaults to 1.
		group = getIntent().getIntExtra("chatType", 1) == 2;
		// This one id names the conversation, the title and the recipient of sent messages.
		toChatUsername = getIntent().getStringExtra(group ? "groupId" : "userId");
		setTitle(toChatUsername);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, group);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		editText = (EditText) findViewById(R.id.input);
		findViewById(R.id.button).setOnClickListener(v -> sendText(editText.getText().toString()));
		// Local messages are shown at once, before the site's group history answers.
		refresh();
		if (group) {
			new HttpUtils().send(HttpMethod.POST, DemoApplication.site + "/chat/group_history",
					new XyooRequestBuilder().put("groupid", toChatUsername)
							.put("timestamp", GroupUtils.getGroupTimestamp(this, toChatUsername)).build(),
					new SiteCallBack<List<ChatHistory>>(this, new TypeToken<BaseResult<List<ChatHistory>>>() {}) {
						@Override
						protected void onResult(List<ChatHistory> data) {
							// refresh is passed as the completion step, so the list is rebuilt
							// after the imported messages are saved.
							GroupUtils.saveGroupHistory(ChatActivity.this, data, () -> refresh());
						}
					});
		}
	}

	/** Shows the messages and marks them read. */
	private void refresh() {
		// Resetting here means opening the chat clears the unread count that the main screen's
		// badge and the conversation list read.
		conversation.resetUnreadMsgCount();
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			adapter.add(message.getFrom() + ": " + getMessageDigest(message));
		}
	}

	private void sendText(String content) {
		// Only empty input is dropped; the text is not trimmed, so whitespace alone is still sent.
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		message.addBody(new TextMessageBody(content));
		message.setTo(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The view changes are posted to the UI thread, because the send callback may come
				// from another thread.
				runOnUiThread(() -> {
					editText.setText("");
					refresh();
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(() -> Toast.makeText(ChatActivity.this, error, Toast.LENGTH_SHORT).show());
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** A message in a line: its text, or a word for voice (with its length) and images. */
	static String getMessageDigest(EMMessage message) {
		switch (message.getType()) {
		case VOICE:
			// Example: a voice message of length 5 shows as [语音] 5".
			return "[语音] " + ((VoiceMessageBody) message.getBody()).getLength() + "\"";
		case IMAGE:
			return "[图片]";
		default:
			// Every type other than voice and image is read as a text body.
			return ((TextMessageBody) message.getBody()).getMessage();
		}
	}
}
