/*
 * Runnable that fills the side menu header with the name and avatar the page sends, then shows or
 * hides the user menu items.
 */
package com.zenvinor.web.js.runnable;

import com.lidroid.xutils.BitmapUtils;
import com.zenvinor.R;
import com.zenvinor.third.residemenu.ResideMenu;
import com.zenvinor.web.XyooWebInterface;

/**
 * 加载用户头像和名称
 */
public class JSLoadUser implements Runnable {

    private String img = "";

    private String userName = "";

    private XyooWebInterface context;

    public JSLoadUser(XyooWebInterface context, String img, String userName) {
        this.img = img;
        this.userName = userName;
        this.context = context;
    }


    @Override
    public void run() {
        ResideMenu menu = context.getResideMenu();
        menu.getUserNameView().setText(userName);
        // A new loader is made per run. The app icon shows while the avatar loads and stays if
        // loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context.getContext());
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_app);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_app);
        bitmapUtils.display(menu.getUserIconView(), img);
        // A trimmed name equal to the login label means nobody is signed in, so the user items are
        // hidden. Any other name shows them.
        if (userName.trim().equals("登录")) {
            context.showUserItem(false);
        } else {
            context.showUserItem(true);
        }
    }
}
