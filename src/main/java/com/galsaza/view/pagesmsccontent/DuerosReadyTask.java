/*
 * Opens FragDuerosReadyInfo in the vfrag container for the current device and tells it whether the
 * DuerOS account is logged in. It then does the same menu selection, refresh and navigation steps
 * as the Alexa tasks.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;

class DuerosReadyTask implements Runnable {
    @Override
    public void run() {
        FragDuerosReadyInfo newFragment = new FragDuerosReadyInfo();
        DuerosDataInfo dataInfo = new DuerosDataInfo(0);
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        newFragment.setDataInfo(dataInfo);
        // The reply message is mapped to a flag: "login" gives true, "not login" gives false, and
        // any other text also leaves it false, so only an exact "login" marks the account as
        // logged in.
        boolean b = false;
        if(this.loginInfo.msg.equals("login")) {
            b = true;
        } else if(this.loginInfo.msg.equals("not login")) {
            b = false;
        }

        newFragment.setLoggedIn(b);
        this.callback.menu.selectMenuItem(this.callback.position);
        this.callback.menu.getMainHandler().postDelayed(this.callback.menu.refreshRunnable,0L);
        this.callback.menu.hideMusicPagerLoading();
        FragMenuContentCT.setShowing(false);
        // The fragment is shown only while the activity and its vfrag view exist; otherwise only
        // the menu updates above remain.
        if (this.callback.menu.getFragmentActivity() != null && this.callback.menu.getFragmentActivity().findViewById(R.id.vfrag) != null) {
            FragmentNavigator.showFragment(this.callback.menu.getFragmentActivity(), R.id.vfrag, newFragment, false, false);
            this.callback.menu.setMenuListVisible(true);
        }
    }

    DuerosReadyTask(DuerosLoginCallback callback, DuerosLoginInfo loginInfo) {
        this.callback = callback;
        this.loginInfo = loginInfo;
    }

    final DuerosLoginCallback callback;
    final DuerosLoginInfo loginInfo;
}
