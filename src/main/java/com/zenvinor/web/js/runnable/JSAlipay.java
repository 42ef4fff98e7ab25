/*
 * Runnable that opens the Alipay payment fragment for one order. It runs on the UI thread and
 * passes the order id as the "orderId" argument.
 */
package com.zenvinor.web.js.runnable;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.zenvinor.R;
import com.zenvinor.fragment.pay.AlipayFragment;
import com.zenvinor.web.XyooWebInterface;

/**
 * 支付宝
 */
public class JSAlipay implements Runnable {

    private XyooWebInterface mainActivity;
    private String orderId;

    public JSAlipay(XyooWebInterface context, String orderId) {
        this.mainActivity = context;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        // While the host reports it is paused, nothing happens and the request is dropped, not
        // retried.
        if (!mainActivity.isPause()) {
            FragmentManager fm = mainActivity.getContext().getFragmentManager();
            Bundle data = new Bundle();
            data.putString("orderId", orderId);
            Fragment fa = new AlipayFragment();
            fa.setArguments(data);
            // Added over fragment_container and pushed on the back stack, so Back removes it and
            // shows the web page again.
            fm.beginTransaction().addToBackStack(null).add(R.id.fragment_container, fa).commit();

        }
    }
}
