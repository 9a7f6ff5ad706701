/*
 * Receives the result of a Tidal user info request for a side menu row. A login requirement posts
 * TidalLoginTask and a success posts TidalIndexTask to the menu's handler, while an error logs the
 * exception and only dismisses the loading dialog.
 */
package com.galsaza.view.pagesmsccontent;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.common.dialog.DialogUtil;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.MenuSlideItem;

class TidalUserInfoCallback implements AmazonAuthListener {



    TidalUserInfoCallback(FragMenuContentLT menuContentLT, int position, MenuSlideItem item) {
        this.menu = menuContentLT;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onLoginRequired(String userInfo) {
        menu.getMainHandler().post(new TidalLoginTask(this, userInfo));
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        AppLogger.AppLog.e("MUZO-UI", "get user info error = " + e.getMessage());
        DialogUtil.dismissLoading(menu.getActivity());
    }

    @Override
    public void onSuccess(String token) {
        menu.getMainHandler().post(new TidalIndexTask(this));
    }

    final FragMenuContentLT menu;
    final int position;
    final MenuSlideItem item;
}
