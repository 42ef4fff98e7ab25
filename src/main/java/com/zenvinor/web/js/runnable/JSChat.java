package com.zenvinor.web.js.runnable;

import android.content.Intent;

import com.zenvinor.R;
import com.zenvinor.activity.NewMainActivity;
import com.zenvinor.activity.NewSplashActivity;
import com.zenvinor.web.XyooWebInterface;

/**
 * 打开聊天界面
 */
public class JSChat implements Runnable {

    private XyooWebInterface mainActivity;
    private String id;
    private String groupid;
    private String page;

    public JSChat(XyooWebInterface context, String id, String page, String groupid) {
        this.mainActivity = context;
        this.id = id;
        this.page = page;
        this.groupid = groupid;
    }

    @Override
    public void run() {
        Intent it = new Intent(mainActivity.getContext(), NewSplashActivity.class);
        // A null page falls back to "0" before it goes into the extras.
        if (page == null) page = "0";
        it.putExtra("id", id);
        it.putExtra("page", page);
        it.putExtra("groupid", groupid);
        // Inside the chat's main activity, already signed in, the intent is unused: a group id
        // other than "0" opens that group, else page "0" shows the chat history. Elsewhere the
        // splash activity starts with request code 100.
        if (mainActivity.getContext() instanceof NewMainActivity) {
            NewMainActivity activity = (NewMainActivity) mainActivity.getContext();
            if (!"0".equals(groupid)) {
                activity.showGroup(groupid);
            } else if ("0".equals(page)) {
                activity.onTabClicked(activity.findViewById(R.id.btn_address_list));
            }
        } else {
            mainActivity.getContext().startActivityForResult(it, 100);
        }

    }

}
