package com.zenvinor.third.residemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of the side menu: an icon and a title, told apart by its key. Key "null" with icon 0
 * is a blank spacer.
 */
public class ResideMenuItem extends LinearLayout {
	private final String key;
	private final TextView title;

	public ResideMenuItem(Context context, String key, int icon, String title) {
		super(context);
		this.key = key;
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(96);
		ImageView iconView = new ImageView(context);
		if (icon != 0) {
			iconView.setImageResource(icon);
		}
		addView(iconView, new LayoutParams(72, 72));
		this.title = new TextView(context);
		this.title.setTextColor(Color.WHITE);
		this.title.setPadding(24, 0, 0, 0);
		this.title.setText(title);
		addView(this.title);
	}

	public String getKey() {
		return key;
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}
}
