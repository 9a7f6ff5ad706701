/*
 * Exercises DeezerLoginHelper.INSTANCE for the Deezer2 source: sign-in, user-info lookup, logout
 * after a confirmation dialog, and playing a list, all against a device from DeviceStandIn, with
 * MusicServicesStandIn shared by the class. startDevice registers a new DlnaHelper under the
 * device uuid, copies that uuid into devStatus, makes the device current and clears
 * DeezerAccountStore, so each test starts with no stored Deezer user. The login and userInfo
 * helpers turn callbacks into a one-element array that waitFor polls; DeezerAccountStore is then
 * read to see what a sign-in stored or a logout removed.
 */
package com.galsaza.action.deezer.login;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.account.DeezerAccountStore;
import com.core.callback.LoginCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin;
import com.zentalia.lpmsrecyclerview.ViewIds;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.DeviceStandIn;
import standin.DlnaStandIn;
import standin.MusicServicesStandIn;

/** Deezer2 sign-in, user info, logout and playing a list, through the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeezerLoginHelperTest {
    private static MusicServicesStandIn services;
    private DeviceStandIn standIn;
    private DeviceItem device;

    @BeforeClass
    public static void startServices() throws Exception {
        services = MusicServicesStandIn.start();
    }

    @AfterClass
    public static void stopServices() {
        services.stop();
    }

    @Before
    public void startDevice() throws Exception {
        standIn = DeviceStandIn.start();
        device = new DeviceItem(standIn.address());
        device.uuid = standIn.getState().uuid;
        // Both uuid fields get the device's uuid; the sign-in test expects that uuid back from
        // onSuccess and in the stored user.
        device.devStatus.uuid = device.uuid;
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        DlnaServiceProviderPool.getInstance().addDlnaHelper(device.uuid, new DlnaHelper(device));
        WAApplication.instance.currentDevice = device;
        // Clearing the store lets each assertNull below show that the step under test stored
        // nothing.
        DeezerAccountStore.clearUserInfo();
    }

    @After
    public void stopDevice() {
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        standIn.stop();
    }

    @Test
    public void signsInThroughTheDeviceAndRefusesAWrongPassword() throws Exception {
        // A wrong password must end in onError and leave DeezerAccountStore empty.
        Object[] wrong = login("demo@omnia.test", "nope");
        waitFor(() -> wrong[0] != null);
        assertTrue(String.valueOf(wrong[0]), wrong[0] instanceof Exception);
        assertNull(DeezerAccountStore.getUserInfo());

        Object[] right = login("demo@omnia.test", "demo");
        waitFor(() -> right[0] != null);
        // On success the helper passes the device's uuid, which is stored along with the user
        // name.
        assertEquals(device.uuid, right[0]);
        assertEquals("demo@omnia.test", DeezerAccountStore.getUserInfo().getUserName());
        assertEquals(device.uuid, DeezerAccountStore.getUserInfo().getUuid());

        // After the store is cleared, getUserInfo fills it again from the device, and the stored
        // msg is read back.
        DeezerAccountStore.clearUserInfo();
        Object[] info = userInfo();
        waitFor(() -> info[0] != null);
        assertEquals("ok", info[0]);
        assertEquals("Auto_Define", DeezerAccountStore.getUserInfo().getMsg());
    }

    @Test
    public void signInWithoutTheDevicesServiceProviderReportsAnError() throws Exception {
        // With no DlnaHelper registered for the device, sign-in must report an error instead of
        // storing a user.
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        Object[] reply = login("demo@omnia.test", "demo");
        waitFor(() -> reply[0] != null);
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof Exception);
        assertNull(DeezerAccountStore.getUserInfo());
    }

    @Test
    public void logoutAfterConfirmationOpensTheLoginPage() throws Exception {
        // Signing in first gives the logout dialog a user to remove.
        Object[] right = login("demo@omnia.test", "demo");
        waitFor(() -> right[0] != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RootFragment root = new RootFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, root).commitNow();

        DeezerLoginHelper.INSTANCE.showLogoutDialog(root);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the positive button goes on with the logout and opens FragDeezerLogin in
        // the root's fragment container.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            Fragment top = root.getChildFragmentManager().findFragmentById(ViewIds.fragmentContainer);
            return top instanceof FragDeezerLogin;
        });
        // the helper's one-second guard against a second login page ends here, not in a later test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After logout the device asks for a new login, and the local store stays empty.
        Object[] info = userInfo();
        waitFor(() -> info[0] != null);
        assertEquals("login required", info[0]);
        assertNull(DeezerAccountStore.getUserInfo());
    }

    @Test
    public void playsADeezer2ListOnTheDevice() throws Exception {
        LPDeezerHeader header = new LPDeezerHeader();
        header.setHeadTitle("Blue Hours");
        header.setSearchUrl("https://api.deezer.com/airable/album/album1");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        // The list has a header and index 2 but no tracks; the device is expected to report
        // current index 2.
        list.setIndex(2);

        // The first argument is null; the wait below checks that the queue still reaches the
        // device.
        DeezerLoginHelper.INSTANCE.openDeezerList(null, list);
        waitFor(() -> "Blue Hours".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        assertEquals(2, DlnaStandIn.of(standIn).getCurrentIndex());
    }

    /**
     * Signs in with a Deezer2 account and returns the array, which gets the uuid on success or the
     * exception on error.
     */
    private Object[] login(String user, String password) {
        LPAccount account = new LPAccount();
        account.setSource("Deezer2");
        account.setUserName(user);
        account.setUserPassword(password);
        Object[] reply = new Object[1];
        DeezerLoginHelper.INSTANCE.login(account, new LoginCallback() {
            @Override
            public void onSuccess(String result, String uuid) {
                reply[0] = uuid;
            }

            @Override
            public void onError(Exception e) {
                reply[0] = e;
            }
        });
        return reply;
    }

    /**
     * Maps the three possible outcomes to "ok", "login required" or the exception, so a test can
     * tell them apart with one poll.
     */
    private Object[] userInfo() {
        Object[] reply = new Object[1];
        DeezerLoginHelper.INSTANCE.getUserInfo(device, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                reply[0] = "ok";
            }

            @Override
            public void onLoginRequired(String url) {
                reply[0] = "login required";
            }

            @Override
            public void onError(Exception e) {
                reply[0] = e;
            }
        });
        return reply;
    }
}
