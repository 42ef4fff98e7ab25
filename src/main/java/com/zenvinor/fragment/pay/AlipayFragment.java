/*
 * Shows a message while the "orderId" argument is paid on a new thread through pay, which
 * subclasses override for another payment library. Back on the UI thread, the host gets paySuccess
 * or payError and the fragment pops the back stack. The host must implement XyooWebInterface.
 */
package com.zenvinor.fragment.pay;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvinor.web.XyooWebInterface;

/**
 * Payment screen for the "orderId" argument: pays off the main thread, tells the page how it went
 * and leaves the back stack.
 */
public class AlipayFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String orderId = getArguments().getString("orderId");
		final XyooWebInterface web = (XyooWebInterface) getActivity();
		// Taken now, while the fragment is attached, for use when the worker thread finishes.
		final FragmentManager fm = getFragmentManager();
		TextView view = new TextView(getActivity());
		view.setBackgroundColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setText("正在支付订单 " + orderId);
		new Thread(() -> {
			final boolean paid = pay(orderId);
			web.runOnUiThread(() -> {
				if (paid) {
					web.paySuccess();
				} else {
					web.payError();
				}
				fm.popBackStack();
			});
		}).start();
		return view;
	}

	protected boolean pay(String orderId) {
		// Counts as paid only when the library's answer starts with this status prefix; any other
		// answer counts as a failure.
		return new PayTask(getActivity()).pay(orderId).startsWith("resultStatus={9000}");
	}
}
