/*
 * Runnable that opens the host's share panel. It also copies the shared URL to the clipboard and
 * shows a short toast saying so.
 */
package com.zenvinor.web.js.runnable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.zenvinor.web.XyooWebInterface;

/**
 * 打开分享
 */
public class JSShare implements Runnable {

    private XyooWebInterface mainActivity;

    private String title;
    private String description;
    private String url;
    private String image;

    public JSShare(XyooWebInterface context, String title, String description, String url, String image) {
        this.mainActivity = context;
        this.title = title;
        this.description = description;
        this.url = url;
        this.image = image;
    }

    @Override
    public void run() {

        mainActivity.showShare(title, description, url, image);
        ClipboardManager cmb = (ClipboardManager) mainActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the URL is copied, as plain text with the label "share". Title, description and
        // image go to showShare alone.
        ClipData clip = ClipData.newPlainText("share", url);
        cmb.setPrimaryClip(clip);
        Toast.makeText(mainActivity.getContext(), "已将分享地址复制到粘贴板.", Toast.LENGTH_SHORT).show();
    }
}
