/*
 * Follows the side menu's iHeartRadio row from signed out to signed in. After any user is cleared,
 * the row opens the index page with its sign-in form. A wrong password must raise a "Fail" toast,
 * while the right one leads to My Stations and stores the user under the current device's uuid.
 * Back on the menu, the same row then goes straight to My Stations, and Live Radio shows no
 * sign-in field.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import testsupport.StandInsTest;

/**
 * The side menu's iHeartRadio row: not signed in, the index with its sign-in (the device refuses a
 * wrong password); signed in, the user's page, then straight away from the row.
 */
@RunWith(RobolectricTestRunner.class)
public class IHeartRadioMenuTest extends StandInsTest {

    @Test
    public void rowSignsInOnTheIndexThenOpensTheUsersPage() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // the app's users of earlier tests' devices are gone (the device of this test is new)
        IHeartRadioUserManager.getInstance().logout(null, "");
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        console.step("click iHeartRadio");
        // Both the page title and a listed station must show, so the index has loaded and not just
        // its header.
        waitFor(() -> console.screen().contains("\"iHeartRadio\" #vpage_title") && console.screen().contains("iHeartRadio Jazz"));
        console.step("type iheart_user_et demo@omnia.test");
        console.step("type iheart_pw_et wrong");
        console.step("click iheart_login");
        waitFor(() -> "Fail".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Only the password is retyped; the user name stays from the failed attempt.
        console.step("type iheart_pw_et demo");
        console.step("click iheart_login");
        waitFor(() -> console.screen().contains("iHeartRadio: My Stations"));
        // The signed-in user is kept per device and looked up by the device's uuid.
        String uuid = WAApplication.instance.currentDevice.uuid;
        assertEquals("demo@omnia.test", IHeartRadioUserManager.getInstance().getUserInfo(uuid).userName);

        console.step("back");
        assertTrue(console.screen(), console.screen().contains("#vlist"));
        console.step("click iHeartRadio");
        waitFor(() -> console.screen().contains("iHeartRadio: My Stations"));
        console.step("click Live Radio");
        assertTrue(console.screen(), !console.screen().contains("#iheart_login"));
    }
}
