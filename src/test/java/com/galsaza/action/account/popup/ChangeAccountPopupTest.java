/*
 * Checks ChangeAccountPopup and the logins that ServiceLoginHelper starts. One device from
 * Wait.startDevice and one MusicServicesStandIn are shared by the whole class: start creates them
 * and stop releases them. Each test opens a host activity with Wait.openHost and then reads the
 * outcome in one of several ways: from a ResultListener, from the popup's button and the fragment
 * it adds under a RootFragment, from the user stored by a service user manager, or from the next
 * activity Robolectric recorded as started. The device and the logins answer asynchronously, so
 * outcomes are polled with waitFor.
 */
package com.galsaza.action.account.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.core.callback.ResultListener;
import com.galsaza.action.iheartradio.IHeartRadioActions;
import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.action.login.ServiceLoginHelper;
import com.galsaza.action.rhapsody.RhapsodyUserManager;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceStandIn;
import standin.MusicServicesStandIn;
import testsupport.Wait;

/** The change-account popup and the service logins it starts (ServiceLoginHelper). */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountPopupTest {
    private static DeviceStandIn standIn;
    private static MusicServicesStandIn services;

    @BeforeClass
    public static void start() throws Exception {
        services = MusicServicesStandIn.start();
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stop() {
        Wait.stopDevice(standIn);
        services.stop();
    }

    /**
     * Builds a list that holds only an account, with the given source and credentials and the
     * fixed user id "other-user".
     */
    private static LPPlayMusicList listOf(String source, String user, String password) {
        LPAccount account = new LPAccount();
        account.setSource(source);
        account.setUserId("other-user");
        account.setUserName(user);
        account.setUserPassword(password);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(account);
        return list;
    }

    /**
     * Records "ok" on success or the exception on error; the field is volatile so that a write
     * from a callback thread is visible to the waitFor poll.
     */
    private static class Result implements ResultListener {
        volatile Object outcome;

        @Override
        public void onSuccess(Fragment fragment) {
            outcome = "ok";
        }

        @Override
        public void onError(Exception e) {
            outcome = e;
        }
    }

    @Test
    public void storedCredentialsLogTheDeviceInAndClose() throws Exception {
        AppCompatActivity host = Wait.openHost();
        Result result = new Result();
        // Nothing is clicked in this test, so the login with the stored Rhapsody credentials is
        // begun by creating the popup alone.
        ChangeAccountPopup popup = new ChangeAccountPopup(host.findViewById(R.id.vfrag),
                listOf("Rhapsody", "demo@omnia.test", "demo"), new RootFragment(), host, R.id.vfrag, false, result);
        waitFor(() -> result.outcome != null);
        assertEquals("ok", result.outcome);
        waitFor(() -> !popup.isShowing());
        // The signed-in name is looked up by the current device's uuid and the "Rhapsody" source.
        assertEquals("demo@omnia.test", RhapsodyUserManager.getInstance().getUserInfo(com.galsaza.app.WAApplication.instance.currentDevice.uuid, "Rhapsody").userName);
    }

    @Test
    public void pandoraButtonOpensThePandoraSignIn() throws Exception {
        AppCompatActivity host = Wait.openHost();
        RootFragment root = new RootFragment();
        ChangeAccountPopup popup = new ChangeAccountPopup(host.findViewById(R.id.vfrag),
                listOf("Pandora", "someone", ""), root, host, R.id.vfrag, false, null);
        Button login = popup.getContentView().findViewById(R.id.pop_change_account_login);
        assertEquals("Pandora Login", login.getText().toString());
        login.performClick();
        // The click adds the RootFragment to the host and puts a child fragment into it; polling
        // waits for both.
        waitFor(() -> root.isAdded() && !root.getChildFragmentManager().getFragments().isEmpty());
        assertTrue(root.getChildFragmentManager().getFragments().get(0) instanceof FragPandoraLogin);
        // Opening the sign-in page also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void iHeartLoginIsCheckedOnTheDeviceItLoggedIn() throws Exception {
        Wait.openHost();
        Object[] outcome = new Object[1];
        // The callback stores either the user info item or the error, so the type check below
        // tells the two outcomes apart.
        ServiceLoginHelper.INSTANCE.loginIHeartRadio("demo@omnia.test", "demo", new IHeartRadioActions.IHeartRadioCallback() {
            @Override
            public void onFailure(Throwable e) {
                outcome[0] = e;
            }

            @Override
            public void onSuccess(NIHeartRadioGetUserInfoItem item) {
                outcome[0] = item;
            }
        });
        waitFor(() -> outcome[0] != null);
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof NIHeartRadioGetUserInfoItem);
        assertEquals("demo@omnia.test", IHeartRadioUserManager.getInstance().getUserInfo("").userName);
    }

    @Test
    public void spotifyLoginOpensItsPage() throws Exception {
        AppCompatActivity host = Wait.openHost();
        // Only the host and the container id are passed; the other arguments are null.
        ServiceLoginHelper.INSTANCE.loginSpotify(null, host, null, R.id.vfrag, null);
        // Robolectric records started activities instead of launching them, so the intent can be
        // inspected here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SpotifyLoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
