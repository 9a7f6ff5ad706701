/*
 * Checks that a logout sent by the device as a status event reaches registered observers as
 * MUSIC_SOURCE_ACCOUNT_LOGOUT. Each test starts its own DeviceStandIn and installs it as the app's
 * current device. It registers a fresh DlnaHelper in the pool, logs out through that helper, then
 * waits for the observer to record a notification. The second test shortens the subscription time
 * and waits past it, so the event is only heard if the subscription stays alive.
 */
package com.galsaza.action.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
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
import java.util.List;

import standin.DeviceStandIn;
import standin.DlnaStandIn;
import testsupport.Wait;

/** The device's status events (GENA): a service logged out on the device reaches the pages as a logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatusHandlerTest {
    private final List<LPNotification> received = new ArrayList<>();
    /**
     * Each notification the manager delivers is appended to received, which the tests poll.
     */
    private final LPDeviceAccountStatusObservable observer = received::add;

    /**
     * Runs after every test so a registered observer cannot collect notifications from a later
     * test.
     */
    @After
    public void unregister() {
        LPDeviceObserverManager.getInstance().unregister(observer);
    }

    /** The stand-in as the app's current device, with its helper started (subscribed to its events). */
    private static DeviceItem currentDevice(DeviceStandIn standIn) {
        DeviceItem device = new DeviceItem(standIn.address());
        // The uuid is set on both the device and its status, as the notifications are compared
        // against it.
        device.uuid = standIn.getState().uuid;
        device.devStatus.uuid = device.uuid;
        WAApplication.instance.currentDevice = device;
        // Any helper left under this uuid is removed first, so the pool holds exactly the new one.
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        DlnaServiceProviderPool.getInstance().addDlnaHelper(device.uuid, new DlnaHelper(device));
        return device;
    }

    @Test
    public void tidalLogoutOnTheDeviceClearsTheAccountAndTellsThePages() throws Exception {
        DeviceStandIn standIn = Wait.startDevice();
        try {
            DeviceItem device = currentDevice(standIn);
            // A Tidal account with user id "123" is set so the test can see the payload come back
            // with no user id.
            LPAccount account = new LPAccount();
            account.setUserId("123");
            account.setToken("token");
            LPMSTidalManager.getInstance().setTidalAccount(account);
            LPDeviceObserverManager.getInstance().register(observer);

            // the device sends the logout as a status event (GENA) to the app's subscription
            DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid).logoutSourceAccount("tidal", null);
            waitFor(() -> !received.isEmpty());

            // Exactly one notification is expected for one logout.
            assertEquals(1, received.size());
            assertEquals(LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT, received.get(0).getType());
            assertEquals(device.uuid, received.get(0).getUuid());
            LPAccount sent = JsonUtils.fromJson(received.get(0).getPayload(), LPAccount.class);
            // The payload's account must have a null or empty user id, not the "123" set above.
            assertTrue(sent.getUserId() == null || sent.getUserId().isEmpty());
        } finally {
            // Cleanup sits in finally so the helper and device are released even when an assertion
            // fails.
            DlnaServiceProviderPool.getInstance().removeDlnaHelper(standIn.getState().uuid);
            Wait.stopDevice(standIn);
        }
    }

    @Test
    public void aLogoutAfterTheSubscriptionsTimeIsStillHeard() throws Exception {
        DeviceStandIn standIn = Wait.startDevice();
        // Sets a 2-second subscription on this device before the app subscribes.
        DlnaStandIn.of(standIn).subscriptionSeconds = 2;
        try {
            DeviceItem device = currentDevice(standIn);
            LPDeviceObserverManager.getInstance().register(observer);
            // Waits 3.5 seconds, past the 2-second subscription time, before the logout is sent.
            long renewed = System.currentTimeMillis() + 3500;
            waitFor(() -> System.currentTimeMillis() > renewed);

            DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid).logoutSourceAccount("tidal", null);
            waitFor(() -> !received.isEmpty());
            assertEquals(LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT, received.get(0).getType());
        } finally {
            DlnaServiceProviderPool.getInstance().removeDlnaHelper(standIn.getState().uuid);
            Wait.stopDevice(standIn);
        }
    }
}
