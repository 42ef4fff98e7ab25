package com.zenvinor.activity;

import android.widget.TextView;

import com.zenvinor.R;
import com.zenvinor.third.residemenu.ResideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not a test: starts the site's stand-in on 127.0.0.1, points the app at it, starts the
 * manifest's launcher under Robolectric and prints what its screen shows. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		String site = Pages.site();
		MainActivity activity = Pages.launch();
		System.out.println("site stand-in: " + site);
		System.out.println("started: " + activity.getClass().getName() + " showing " + activity.getSupportFragmentManager().getFragments());
		System.out.println("page loaded: " + Pages.lastUrl(activity));
		for (int id : new int[] { R.id.btn_conversation, R.id.btn_guide_list, R.id.btn_travel_list, R.id.btn_blog_list, R.id.btn_address_list }) {
			System.out.println("tab " + activity.getResources().getResourceEntryName(id) + (activity.findViewById(id).isSelected() ? " (selected)" : ""));
		}
		for (String key : new String[] { "city", "favour", "coupon", "order", "review", "consult", "info", "logout", "update", "exit" }) {
			ResideMenuItem item = Pages.item(activity.getResideMenu(), key);
			System.out.println("menu " + key + ": " + ((TextView) item.getChildAt(1)).getText());
		}
	}
}
