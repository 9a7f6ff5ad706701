/*
 * Handles account notifications for the "newTuneIn" source, matched without regard to case, and
 * only when the global navigator is set. The payload is parsed as an account, and that account and
 * the notification's uuid go to the navigator with the parent fragment. A logout starts the source
 * logout, and an account change returns to the source page. Any other source, a payload that fails
 * to parse, or any other notification type is ignored.
 */
package com.zentalia.lpmstuneinui.page;

import config.AppConfig;
import com.j.k.f.JsonUtils;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;

public abstract class FragTuneInBase extends BaseFragment {

	@Override
	public synchronized void updateAccountStatus(LPNotification notification) {
		if(AppConfig.navigator != null) {
			final LPAccount account = JsonUtils.fromJson(notification.getPayload(), LPAccount.class);
			if(account == null || !"newTuneIn".equalsIgnoreCase(account.getSource())) {
				return;
			}
			if(notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
				AppConfig.navigator.logoutSource(parentFragment, notification.getUuid(), account);
			} else if(notification.getType() == LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
				AppConfig.navigator.navigateBackToSource(parentFragment, notification.getUuid(), account);
			}
		}
	}

}
