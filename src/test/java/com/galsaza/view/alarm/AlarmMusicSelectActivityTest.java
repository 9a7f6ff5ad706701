/*
 * Drives AlarmMusicSelectActivity through ConsoleDriver, one station source at a time. Each test
 * launches the main pager first and opens the alarm screen with a MusicSourceType extra. It then
 * clicks a station row by its text and reads the alarm item kept by AlbumInfoManager. Setup clears
 * that item, so a value left by an earlier test cannot satisfy the assertions. The last test
 * denies location permissions and checks that the screen asks for both and still lists stations
 * after the refusal.
 */
package com.galsaza.view.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import testsupport.StandInsTest;

/** The alarm screen for the sources that keep no account: a station picked there becomes the alarm's music. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMusicSelectActivityTest extends StandInsTest {
    /**
     * Both location permissions, in the order the request is expected to carry them; the same
     * array is denied up front and compared as a whole.
     */
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private ConsoleDriver console;

    @Before
    public void launch() throws Exception {
        // Setup blocks until the application's current device has a non-empty uuid, so no test
        // starts before a device is known.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        AlbumInfoManager.getInstance().setAlarmItem(null);
        console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        // The main pager is launched first, so the alarm screen always opens on top of it.
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
    }

    /** Opens the alarm screen for the source, picks the row and answers the item saved. */
    private AlarmContextItem pick(String source, String row) throws Exception {
        // The "MusicSourceType" extra selects which source's stations the alarm screen lists.
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", source));
        // Rows appear only after loading, so the click waits until the row text is in the rendered
        // screen.
        waitFor(() -> console.screen().contains(row));
        console.step("click " + row);
        // After the pick, the alarm screen must be gone: either no activity is left or the top one
        // is some other class.
        assertTrue(console.top() == null || !(console.top() instanceof AlarmMusicSelectActivity));
        return AlbumInfoManager.getInstance().getAlarmItem();
    }

    @Test
    public void tuneInStationIsSavedThroughTheSourcePage() throws Exception {
        AlarmContextItem alarm = pick("newTuneIn", "TuneIn Jazz");
        assertEquals("newTuneIn", alarm.getSource());
        assertEquals("TuneIn Jazz", alarm.getName());
    }

    @Test
    public void qingTingChannelIsSaved() throws Exception {
        assertEquals("Qingtingfm", pick("Qingtingfm", "QingTing FM Jazz").getSource());
    }

    @Test
    public void stationOfAPageThatPlaysThroughTheNavigatorIsSavedInstead() throws Exception {
        AlarmContextItem alarm = pick("vTuner", "vTuner Jazz");
        assertEquals("vTuner", alarm.getSource());
        assertEquals("vTuner Jazz", alarm.getName());
        // A vTuner station is saved as an alarm item holding exactly one track.
        assertEquals(1, alarm.getTracks().size());
    }

    @Test
    public void newTuneInAsksForTheLocationThenOpensTuneIn() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        // Here the screen is started from the current top activity instead of through
        // console.launch, and the "show" step runs before the top activity is read.
        console.top().startActivity(new Intent(RuntimeEnvironment.getApplication(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "newTuneIn"));
        console.step("show");
        Activity alarm = console.top();
        ShadowActivity.PermissionsRequest request = shadowOf(alarm).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // Both permissions are answered as denied with request code 1, and the TuneIn station list
        // must still appear.
        alarm.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> console.screen().contains("TuneIn Jazz"));
    }
}
