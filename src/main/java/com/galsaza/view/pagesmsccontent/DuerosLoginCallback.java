/*
 * Handles the result of a DuerOS login started from a side menu row. Both outcomes first hide the
 * loading indicator. A failure then shows a failure toast, and a success posts a DuerosReadyTask
 * carrying the login info to the menu's handler.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.login.DuerosLoginClient;

class DuerosLoginCallback implements DuerosLoginClient.LoginCallback {



    DuerosLoginCallback(FragMenuContentLT menuContentLT, int position) {
        this.menu = menuContentLT;
        this.position = position;
    }

    @Override
    public void onFailure(int code, Exception e) {
        WAApplication.instance.showLoading(this.menu.getActivity(), false, null);
        WAApplication.instance.showToast(this.menu.getActivity(), true, SkinResources.getString("dueros_Fail"));
    }

    @Override
    public void onSuccess(DuerosLoginInfo dueLoginInfo) {
        WAApplication.instance.showLoading(this.menu.getActivity(), false, null);
        // The login info is passed on as received, and DuerosReadyTask reads its msg field.
        this.menu.getMainHandler().post(new DuerosReadyTask(this, dueLoginInfo));
    }

    final FragMenuContentLT menu;
    final int position;
}
