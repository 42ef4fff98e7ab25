package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class DemoApplication extends Application {
	/** The site's address: the web pages and the chat screens' API. */
	public static String site = "http://www.tourapp.example";
	private static DemoApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/** The user signed in to the chat service. */
	public String getUserName() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	/** The contacts by id. */
	public Map<String, String> getContactList() {
		Map<String, String> contacts = new LinkedHashMap<String, String>();
		for (String name : EMContactManager.getInstance().getContactUserNames()) {
			contacts.put(name, name);
		}
		return contacts;
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
