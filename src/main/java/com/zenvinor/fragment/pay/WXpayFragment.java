package com.zenvinor.fragment.pay;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The payment screen paying through WeChat Pay.
 */
public class WXpayFragment extends AlipayFragment {
	@Override
	protected boolean pay(String orderId) {
		return new IWXAPI(getActivity()).pay(orderId) == 0;
	}
}
