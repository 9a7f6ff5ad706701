package com.zentalia.lpmsamazonmusicui.page;

import config.AppConfig;
import com.j.k.f.JsonUtils;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;

/**
 * The Amazon Music pages' base: a page opened from another page is a sub page; the device's
 * Amazon Music ("Prime") logout or account change is handed to the navigator.
 */
public abstract class FragAMBase extends BaseFragment {
    protected boolean subPage;

    public void setSubPage(boolean subPage) {
        this.subPage = subPage;
    }

    /** A page opened as its own root page: its back button closes it (it is removable). */
    public void setBackEnabled(boolean enabled) {
        setRemovable(enabled);
    }

    @Override
    public synchronized void updateAccountStatus(LPNotification notification) {
        if (AppConfig.navigator != null) {
            final LPAccount account = JsonUtils.fromJson(notification.getPayload(), LPAccount.class);
            if (account == null || !"Prime".equalsIgnoreCase(account.getSource())) {
                return;
            }
            if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
                AppConfig.navigator.logoutSource(parentFragment, notification.getUuid(), account);
            } else if (notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
                AppConfig.navigator.navigateBackToSource(parentFragment, notification.getUuid(), account);
            }
        }
    }
}
