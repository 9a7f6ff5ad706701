package com.galsaza.action.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.j.k.f.JsonUtils;
import com.lpms.tidal.LPMSTidalManager;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.observer.LPDeviceAccountStatusObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's status events: a service logged out on the device reaches the pages as a logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatusHandlerTest {
    private final List<LPNotification> received = new ArrayList<>();
    private final LPDeviceAccountStatusObservable observer = received::add;

    @After
    public void unregister() {
        LPDeviceObserverManager.getInstance().unregister(observer);
    }

    @Test
    public void tidalLogoutEventClearsTheAccountAndTellsThePages() {
        DeviceItem device = new DeviceItem("127.0.0.1:1");
        device.uuid = "uuid-1";
        device.devStatus.uuid = "uuid-1";
        WAApplication.instance.currentDevice = device;
        LPAccount account = new LPAccount();
        account.setUserId("123");
        account.setToken("token");
        LPMSTidalManager.getInstance().setTidalAccount(account);
        LPDeviceObserverManager.getInstance().register(observer);

        Map<String, String> changes = new HashMap<>();
        changes.put("online", "tidal");
        changes.put("userinfo", "logout");
        AccountStatusHandler.instance.handleLastChanges(device, changes);

        assertEquals(1, received.size());
        assertEquals(LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT, received.get(0).getType());
        assertEquals("uuid-1", received.get(0).getUuid());
        LPAccount sent = JsonUtils.fromJson(received.get(0).getPayload(), LPAccount.class);
        assertTrue(sent.getUserId() == null || sent.getUserId().isEmpty());
    }
}
