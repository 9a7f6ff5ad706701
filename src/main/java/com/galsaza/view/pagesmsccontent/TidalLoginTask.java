/*
 * Posted when the Tidal account needs a login. It follows the same dismiss, select, reset and
 * replace sequence as TidalIndexTask, but uses FragTidalLogin as the base fragment and hands it
 * the user info string from the auth listener.
 */
package com.galsaza.view.pagesmsccontent;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.galsaza.action.account.MusicActionManager;
import com.galsaza.omnia.R;

class TidalLoginTask implements Runnable {
    @Override
    public void run() {
        DialogUtil.dismissLoading(callback.menu.getActivity());

        this.callback.menu.selectMenuItem(this.callback.position);
        this.callback.menu.getMainHandler().postDelayed(this.callback.menu.refreshRunnable,0L);
        FragmentNavigator.clearRecords();
        FragmentNavigator.resetContainer(this.callback.menu.getActivity());
        FragmentNavigator.resetNavigation(this.callback.menu.getActivity());
        this.callback.menu.hideMusicPagerLoading();
        this.callback.menu.setMenuListVisible(true);
        // The playlist root fragment is recreated on each run, and the login page is set as its
        // base before the whole root replaces the vfrag content.
        RootFragment rootFragment = MusicActionManager.getInstance().recreatePlaylistFragment(this.callback.menu.getActivity());
        FragTidalLogin frag = new FragTidalLogin();
        frag.setRemovable(true);
        // userInfo is the string given to onLoginRequired, passed on to the login page unchanged.
        frag.setUserInfo(userInfo);
        rootFragment.setBaseFragment(frag);
        FragmentUtils.replaceFragment(this.callback.menu.getActivity(), rootFragment, R.id.vfrag, !AppConfig.disableAnimation);
        FragMenuContentCT.setShowing(false);

    }

    TidalLoginTask(TidalUserInfoCallback callback, String data) {
        this.callback = callback;
        this.userInfo = data;
    }

    final TidalUserInfoCallback callback;
    final String userInfo;
}
