/*
 * A FrameLayout that takes the activity's content as its bottom child and lays a scrolling menu
 * panel over it. The panel holds a user header and then the entries from addMenuItem, whose clicks
 * all go to one listener. openMenu puts the panel on the chosen side and scales and dims the
 * content as the setters say; closeMenu undoes both. attachToActivity must run before openMenu or
 * closeMenu, which use the moved content.
 */
package com.zenvinor.third.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Side menu laid over the activity's content: a user header and the entries, opened from direction
 * 0 (left) or 1 (right). Touches pass through to the content; one outside the open menu closes it.
 */
public class ResideMenu extends FrameLayout {
	private final ScrollView menu;
	private final LinearLayout items;
	private final ImageView userIcon;
	private final TextView userName;
	private View content;
	private View.OnClickListener menuClickListener;
	private boolean shadowVisible;
	/**
	 * 1 means the content keeps its size when the menu opens.
	 */
	private float scaleValue = 1;

	public ResideMenu(Context context) {
		super(context);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setPadding(32, 32, 32, 32);
		LinearLayout user = new LinearLayout(context);
		user.setGravity(Gravity.CENTER_VERTICAL);
		userIcon = new ImageView(context);
		user.addView(userIcon, new LinearLayout.LayoutParams(120, 120));
		userName = new TextView(context);
		userName.setTextColor(Color.WHITE);
		userName.setPadding(24, 0, 0, 0);
		user.addView(userName);
		items.addView(user);
		menu = new ScrollView(context);
		menu.addView(items);
		menu.setVisibility(GONE);
		// The panel is 600 pixels wide and full height, and starts hidden on the right.
		addView(menu, new LayoutParams(600, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/** Moves the activity's content into this menu's frame, under the menu. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor view's first child is taken to be the whole content.
		content = decor.getChildAt(0);
		decor.removeView(content);
		// Index 0 puts the content below the panel, so the panel is drawn on top of it.
		addView(content, 0);
		decor.addView(this, 0);
	}

	public void setBackground(int resId) {
		menu.setBackgroundResource(resId);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/** The menu opens only through openMenu here, so there is no swipe to disable. */
	public void setSwipeDirectionDisable(int direction) {
	}

	public ImageView getUserIconView() {
		return userIcon;
	}

	public TextView getUserNameView() {
		return userName;
	}

	public void setUserListener(View.OnClickListener listener) {
		// Child 0 of the items is the user header added in the constructor.
		items.getChildAt(0).setOnClickListener(listener);
	}

	public void setOnMenuClickListener(View.OnClickListener listener) {
		menuClickListener = listener;
	}

	/**
	 * direction is ignored; each item is appended after the header and the earlier items.
	 */
	public void addMenuItem(ResideMenuItem item, int direction) {
		items.addView(item);
		item.setOnClickListener(v -> {
			if (menuClickListener != null) {
				menuClickListener.onClick(v);
			}
		});
	}

	public void openMenu(int direction) {
		((LayoutParams) menu.getLayoutParams()).gravity = direction == 0 ? Gravity.LEFT : Gravity.RIGHT;
		menu.setVisibility(VISIBLE);
		menu.requestLayout();
		content.setScaleX(scaleValue);
		content.setScaleY(scaleValue);
		// With the shadow on, the content drops to 60% opacity; otherwise it stays opaque.
		content.setAlpha(shadowVisible ? 0.6f : 1);
	}

	public void closeMenu() {
		menu.setVisibility(GONE);
		content.setScaleX(1);
		content.setScaleY(1);
		content.setAlpha(1);
	}

	public boolean isOpened() {
		return menu.getVisibility() == VISIBLE;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect bounds = new Rect();
		menu.getHitRect(bounds);
		// Only a press that starts outside the open panel closes the menu and is consumed. Presses
		// inside the panel, and all touches while it is closed, pass on to the children.
		if (isOpened() && ev.getAction() == MotionEvent.ACTION_DOWN && !bounds.contains((int) ev.getX(), (int) ev.getY())) {
			closeMenu();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
