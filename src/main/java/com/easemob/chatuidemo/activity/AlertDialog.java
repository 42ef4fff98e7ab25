/*
 * Builds a vertical panel in code, without a layout file, holding the text of the intent's "msg"
 * extra and a button that finishes the screen.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A small dialog screen showing the "msg" extra, closed by its button. */
public class AlertDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(48, 48, 48, 48);
		TextView text = new TextView(this);
		// With no "msg" extra, the text view gets null and shows nothing.
		text.setText(getIntent().getStringExtra("msg"));
		layout.addView(text);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(v -> finish());
		layout.addView(ok);
		setContentView(layout);
	}
}
