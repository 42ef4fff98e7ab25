package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Billing stand-in for WeChat Pay: no payment is taken, every order answers unpaid (errCode -2). */
public class IWXAPI {
	private static boolean paid;

	public IWXAPI(Context context) {
	}

	public int pay(String prepayId) {
		return paid ? 0 : -2;
	}
}
