/*
 * Reacts to the outcome of an Alexa sign-in started from a side menu row, and every outcome first
 * hides the loading indicator on the menu's activity. An error then shows a failure toast, and a
 * non-null profile opens FragAlexaSplash with that profile in the vfrag container. Logout and
 * ready outcomes are posted to the menu's handler as AlexaLogoutTask or AlexaReadyTask, which read
 * this object's menu and position fields to repeat the same selection and navigation steps.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResources;
import com.voice.alexa.auth.AlexaLoginListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;

class AlexaLoginCallback implements AlexaLoginListener {


    AlexaLoginCallback(FragMenuContentLT menuContentLT, int position) {
        this.menu = menuContentLT;
        this.position = position;
    }

    @Override
    public void onError(Exception e) {
        WAApplication.instance.showLoading(this.menu.getActivity(), false, null);
        WAApplication.instance.showToast(this.menu.getActivity(), true, SkinResources.getString("alexa_Fail"));
    }

    @Override
    public void onSuccess(AlexaProfileInfo alexaProfileInfo) {
        WAApplication.instance.showLoading(this.menu.getActivity(), false, null);
        // A null profile stops once the loading indicator is hidden, so no row is selected and no
        // page is shown.
        if(alexaProfileInfo == null) {
            return;
        }

        FragAlexaSplash newFragment = new FragAlexaSplash();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        newFragment.setDataInfo(dataInfo);
        newFragment.setProfileInfo(alexaProfileInfo);
        this.menu.selectMenuItem(this.position);
        this.menu.getMainHandler().postDelayed(this.menu.refreshRunnable,0L);
        this.menu.hideMusicPagerLoading();
        FragMenuContentCT.setShowing(false);
        // The row selection and refresh above still happen if the activity or its vfrag view is
        // gone, but then the splash is not shown and the menu list is left as it was.
        if (this.menu.getFragmentActivity() != null && this.menu.getFragmentActivity().findViewById(R.id.vfrag) != null) {
            FragmentNavigator.showFragment(this.menu.getFragmentActivity(), R.id.vfrag, newFragment, false, false);
            this.menu.setMenuListVisible(true);
        }
    }

    @Override
    public void onLogout() {
        WAApplication.instance.showLoading(this.menu.getActivity(), false, null);
        this.menu.getMainHandler().post(new AlexaLogoutTask(this));
    }

    @Override
    public void onReady() {
        WAApplication.instance.showLoading(this.menu.getActivity(), false, null);
        this.menu.getMainHandler().post(new AlexaReadyTask(this));
    }

    final FragMenuContentLT menu;
    final int position;

}
