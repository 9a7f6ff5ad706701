/*
 * Posted after a Tidal user info check succeeds. It dismisses the loading dialog, selects the menu
 * row and queues a refresh, then resets FragmentNavigator's records, container and navigation.
 * Last, it sets FragTidalIndex as the base of a freshly recreated playlist root fragment that
 * replaces the vfrag content.
 */
package com.galsaza.view.pagesmsccontent;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.galsaza.action.account.MusicActionManager;
import com.galsaza.omnia.R;

class TidalIndexTask implements Runnable {
    @Override
    public void run() {

        DialogUtil.dismissLoading(callback.menu.getActivity());

        this.callback.menu.selectMenuItem(this.callback.position);
        this.callback.menu.getMainHandler().postDelayed(this.callback.menu.refreshRunnable,0L);
        // The navigator state is reset before the new root fragment is placed, so the replace
        // below starts from that reset state.
        FragmentNavigator.clearRecords();
        FragmentNavigator.resetContainer(this.callback.menu.getActivity());
        FragmentNavigator.resetNavigation(this.callback.menu.getActivity());
        this.callback.menu.hideMusicPagerLoading();
        this.callback.menu.setMenuListVisible(true);
        RootFragment rootFragment = MusicActionManager.getInstance().recreatePlaylistFragment(this.callback.menu.getActivity());
        BaseFragment frag = new FragTidalIndex();
        frag.setRemovable(true);
        rootFragment.setBaseFragment(frag);
        // The transition is animated unless AppConfig.disableAnimation is set.
        FragmentUtils.replaceFragment(this.callback.menu.getActivity(), rootFragment, R.id.vfrag, !AppConfig.disableAnimation);
        FragMenuContentCT.setShowing(false);

    }

    TidalIndexTask(TidalUserInfoCallback callback) {
        this.callback = callback;
    }

    final TidalUserInfoCallback callback;

}
