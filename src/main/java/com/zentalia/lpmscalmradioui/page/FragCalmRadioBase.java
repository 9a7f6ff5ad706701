package com.zentalia.lpmscalmradioui.page;

import com.common.dialog.DialogUtil;
import com.j.k.f.JsonUtils;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;

import config.AppConfig;

/**
 * The Calm Radio pages: each lives in its host (root) fragment and opens the next one on top of
 * itself there. When the device reports its Calm Radio account logged out (another controller),
 * the pages give way to the login page (the navigator's account page of Calm Radio).
 */
public abstract class FragCalmRadioBase extends BaseFragment {

    /** Puts page over this one in the same host, back returning here. */
    protected void openPage(BaseFragment page) {
        FragmentUtils.addChildFragment(parentFragment, page, true);
    }

    @Override
    public synchronized void updateAccountStatus(LPNotification notification) {
        final LPAccount account = JsonUtils.fromJson(notification.getPayload(), LPAccount.class);
        if (account != null && notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT
                && "CalmRadio".equalsIgnoreCase(account.getSource()) && AppConfig.navigator != null) {
            DialogUtil.runOnUiThread(() -> AppConfig.navigator.openAccountPage(parentFragment, account));
        }
    }
}
