/*
 * Walks radio services through the console driver. A Calm Radio or SoundMachine channel is chosen
 * as the alarm's music, and a SoundMachine skip-limit event is shown on the play screen. Calm
 * Radio reacts to a logout on the device, another device taking the account's stream asks to
 * resume, and the built-in radio's "more" menu offers its queue. start() waits for the device,
 * clears any alarm item left behind and launches the music pages; alarmFrom() and signIn() are
 * fixed click sequences that the tests reuse. The tests share state through AlbumInfoManager and
 * the account state held by DlnaStandIn.of(standIn).
 */
package com.zentalia.lpmssoundmachineui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.action.account.AccountStatusHandler;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManager;
import com.galsaza.view.pagesmsccenter.playmore.ZentaliaRadioPlayMoreManager;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.j.k.f.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import standin.DeviceStandIn;
import standin.DlnaStandIn;
import testsupport.StandInsTest;

/** Calm Radio and SoundMachine from the start (a channel or station as the alarm's music, the device's play errors, Calm Radio's back and the device's logout); the built-in radio's "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class RadioWalkTest extends StandInsTest {

    private ConsoleDriver start() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // Clearing the alarm item means the assertions below can only see what this test picked.
        AlbumInfoManager.getInstance().setAlarmItem(null);
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        return console;
    }

    private static void alarmFrom(ConsoleDriver console, String source) throws Exception {
        // Goes from the local settings to the alarm music picker, then opens the named source.
        console.step("click vset_local");
        console.step("click Alarm music");
        console.step("click " + source);
        console.step("wait 1000");
    }

    private static void signIn(ConsoleDriver console) throws Exception {
        // Fills the fields named username and password, then submits the form.
        console.step("type username demo@omnia.test");
        console.step("type password demo");
        console.step("click login");
        console.step("wait 1000");
    }

    @Test
    public void aCalmRadioChannelBecomesTheAlarmsMusic() throws Exception {
        ConsoleDriver console = start();
        alarmFrom(console, "Calm Radio");
        signIn(console);
        console.step("click Smooth Jazz");
        // The alarm item records the source key written without a space.
        assertEquals("CalmRadio", AlbumInfoManager.getInstance().getAlarmItem().getSource());
        assertEquals("Smooth Jazz", AlbumInfoManager.getInstance().getAlarmItem().getName());
    }

    @Test
    public void aSoundMachineStationBecomesTheAlarmsMusicAndThePlayScreenShowsTheSkipLimit() throws Exception {
        ConsoleDriver console = start();
        alarmFrom(console, "SoundMachine");
        signIn(console);
        console.step("click SoundMachine Chill");
        assertEquals("SoundMachine Chill", AlbumInfoManager.getInstance().getAlarmItem().getName());

        console.step("back");
        console.step("click SoundMachine");
        console.step("wait 1000");
        console.step("click Living Room");
        // the device tells of SoundMachine's skip limit (its status event's user info): where the user pressed Next
        Map<String, String> event = new HashMap<>();
        event.put("online", "soundmachine");
        event.put("userinfo", "{\"errorType\":\"playback\",\"playLoad\":{\"skip\":\"1\"}}");
        // The event is handed straight to the account status handler for the current device.
        AccountStatusHandler.instance.handleLastChanges(WAApplication.instance.currentDevice, event);
        console.step("wait 500");
        // The message must be on the play screen's activity, AllPlayControlActivity.
        assertTrue(console.screen(), console.screen().contains("[activity AllPlayControlActivity]")
                && console.screen().contains("Skipping is limited to 6 skips per hour"));
    }

    @Test
    public void calmRadiosLogoutOnTheDeviceTurnsToTheLoginPageAndBackAfterSignInGivesWayToTheMenu() throws Exception {
        // The account is cleared before the launch, so the Calm Radio row opens its login page.
        DlnaStandIn.of(standIn).setAccount("CalmRadio", null, null);
        ConsoleDriver console = start();
        console.step("click Calm Radio");
        signIn(console);
        assertTrue(console.screen(), console.screen().contains("Ocean Waves"));
        // another controller logs the device out of Calm Radio
        DlnaStandIn.of(standIn).setAccount("CalmRadio", null, null);
        waitFor(() -> console.screen().contains("Visit calmradio.com"));
        signIn(console);
        // Back from a login page reached this way returns to the services menu.
        console.step("click back");
        assertTrue(console.screen(), console.screen().contains("Music services"));
    }

    @Test
    public void anotherDeviceTakingTheAccountsStreamAsksToResumeAndContinuePlaysAgain() throws Exception {
        ConsoleDriver console = start();
        console.step("click SoundMachine");
        console.step("wait 1000");
        signIn(console);
        console.step("click SoundMachine Jazz");
        waitFor(() -> "PLAYING".equals(DlnaStandIn.of(standIn).getTransportState()));
        // Starts a second device named Kitchen with its own uuid; the finally block stops it so it
        // never outlives the test.
        DeviceStandIn kitchen = DeviceStandIn.start(0, "Kitchen", "FF31F09E-1A5A-4C4B-8A7B-00A0B1C2D3E6");
        try {
            // The password is encrypted with the kitchen device's uuid, the same way
            // SoundMachinePagesTest encrypts it for the current device.
            assertTrue(DlnaStandIn.of(kitchen).login("SoundMachine", "demo@omnia.test",
                    LogUtil.encrypt(kitchen.getState().uuid, "demo", AppConfig.context)));
            // Once the account is taken, the app asks about resuming and the first device has
            // stopped.
            waitFor(() -> console.screen().contains("Do you need to resume playing?"));
            assertEquals("STOPPED", DlnaStandIn.of(standIn).getTransportState());
            // Continue should make the first device play again.
            console.step("click Continue");
            waitFor(() -> "PLAYING".equals(DlnaStandIn.of(standIn).getTransportState()));
        } finally {
            kitchen.stop();
        }
    }

    @Test
    public void theBuiltInRadiosMoreMenuOffersItsQueue() throws Exception {
        ConsoleDriver console = start();
        // the device plays a station of its built-in radio
        SourceItemBase station = new SourceItemBase();
        station.Name = "BBC Radio 3";
        station.Source = "Zentalia Radio";
        station.SearchUrl = "http://radio.omnia.test/bbc3.mp3";
        WAApplication.instance.getCurrentDlnaHelper().createQueueAndPlay(PlayQueueXml.ownQueue(station), "", station.Name, 1);
        waitFor(() -> "BBC Radio 3".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        console.step("click Living Room");
        console.step("wait 500");
        console.step("click vplay_control_more");
        // The menu just opened must be served by the built-in radio's manager.
        assertTrue(PlayMoreManager.getInstance().managerFor(WAApplication.instance.currentDevice) instanceof ZentaliaRadioPlayMoreManager);
        console.step("click Queue");
        // The queue dialog is titled with the station's name and lists one row.
        assertTrue(console.screen(), console.screen().contains("\"BBC Radio 3\" #alertTitle")
                && console.screen().contains("#select_dialog_listview (1 rows)"));
    }
}
