/*
 * Searches the site's users by keyword and lists each with an add button. onCreate reuses the chat
 * layout's list, input and button, and points the button at searchContact. searchContact posts the
 * keyword to the site. SiteCallBack parses the answer and passes the user list to onResult, which
 * replaces the adapter's rows.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.adapter.AddFriendAdapter;
import com.easemob.chatuidemo.entity.BaseResult;
import com.easemob.chatuidemo.entity.ChatUser;
import com.easemob.chatuidemo.utils.SiteCallBack;
import com.easemob.chatuidemo.utils.XyooRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/** Friend search: the site's users for a keyword, each with a button that asks to add them. */
public class AddContactActivity extends Activity {
	private AddFriendAdapter adapter;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		editText = (EditText) findViewById(R.id.input);
		// Starts with an empty list, so the screen shows nothing until a search answers.
		adapter = new AddFriendAdapter(this, R.layout.row_add_friend, new ArrayList<ChatUser>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		Button search = (Button) findViewById(R.id.button);
		search.setText("搜索");
		search.setOnClickListener(v -> searchContact());
	}

	private void searchContact() {
		String keyword = editText.getText().toString().trim();
		// The keyword is trimmed first, so input of only spaces is rejected here with a hint and
		// no request is sent.
		if (keyword.isEmpty()) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		new HttpUtils().send(HttpMethod.POST, DemoApplication.site + "/chat/search_user",
				new XyooRequestBuilder().put("keyword", keyword).build(),
				new SiteCallBack<List<ChatUser>>(this, new TypeToken<BaseResult<List<ChatUser>>>() {}) {
					@Override
					protected void onResult(List<ChatUser> data) {
						// Clearing before adding makes each search replace the earlier results
						// rather than append to them. A site or network error never reaches
						// onResult, so the old rows stay.
						adapter.clear();
						adapter.addAll(data);
					}
				});
	}
}
