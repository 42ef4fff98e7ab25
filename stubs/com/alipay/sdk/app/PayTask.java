package com.alipay.sdk.app;

import android.app.Activity;

/** Billing stand-in for the Alipay SDK: no payment is taken, every order answers unpaid (6001). */
public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + (paid ? "9000" : "6001") + "};result={" + orderInfo + "}";
	}
}
