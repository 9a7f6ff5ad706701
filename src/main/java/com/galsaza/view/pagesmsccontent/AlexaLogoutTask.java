/*
 * Runs on the menu's handler after an Alexa logout and opens FragAmazonLogout for the current
 * device in the vfrag container. It repeats the callback's success steps: select the stored menu
 * row, queue a refresh, hide the music pager loading and clear FragMenuContentCT's showing flag.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;

class AlexaLogoutTask implements Runnable {
    @Override
    public void run() {
        FragAmazonLogout newFragment = new FragAmazonLogout();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        newFragment.setDataInfo(dataInfo);
        this.callback.menu.selectMenuItem(this.callback.position);
        this.callback.menu.getMainHandler().postDelayed(this.callback.menu.refreshRunnable,0L);
        this.callback.menu.hideMusicPagerLoading();
        FragMenuContentCT.setShowing(false);
        // Navigation happens only while the activity exists and still holds the vfrag view;
        // otherwise only the menu updates above take effect.
        if (this.callback.menu.getFragmentActivity() != null && this.callback.menu.getFragmentActivity().findViewById(R.id.vfrag) != null) {
            FragmentNavigator.showFragment(this.callback.menu.getFragmentActivity(), R.id.vfrag, newFragment, false, false);
            this.callback.menu.setMenuListVisible(true);
        }
    }

    AlexaLogoutTask(AlexaLoginCallback callback) {
        this.callback = callback;
    }

    final AlexaLoginCallback callback;
}
