/*
 * Runnable that opens the WeChat payment fragment for one order. Unlike JSAlipay, it does not
 * check whether the host is paused first.
 */
package com.zenvinor.web.js.runnable;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.zenvinor.R;
import com.zenvinor.fragment.pay.WXpayFragment;
import com.zenvinor.web.XyooWebInterface;

/**打开微信支付
 */
public class JSWXpay implements Runnable {

	private XyooWebInterface mainActivity;
	private String orderId;

	public JSWXpay(XyooWebInterface context, String orderId) {
		this.mainActivity = context;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		FragmentManager fm = mainActivity.getContext().getFragmentManager();
		Bundle data = new Bundle();
		data.putString("orderId", orderId);
		Fragment fa = new WXpayFragment();

		fa.setArguments(data);
		// Added on top of fragment_container and kept on the back stack, so Back closes the
		// payment screen.
		fm.beginTransaction().addToBackStack(null).add(R.id.fragment_container, fa).commit();

	}

}
