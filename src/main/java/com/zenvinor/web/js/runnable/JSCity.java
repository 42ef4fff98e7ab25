/*
 * Runnable that passes a city name from the page to the host's setCity. XyooCommon queues it, so
 * the update runs on the UI thread.
 */
package com.zenvinor.web.js.runnable;

import com.zenvinor.web.XyooWebInterface;

/**
 * 设置城市
 */
public class JSCity implements Runnable {

    private String city = "";

    private XyooWebInterface context;

    public JSCity(XyooWebInterface context, String city) {
        this.city = city;
        this.context = context;
    }

    @Override
    public void run() {
        context.setCity(city);
    }
}
