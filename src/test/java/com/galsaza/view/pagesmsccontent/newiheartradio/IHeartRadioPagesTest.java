/*
 * Exercises the iHeartRadio pages with the device already signed in. openMyStations logs the
 * current device in through its DLNA helper, launches the activity and opens My Stations. Each
 * test then changes favourites through the pages or directly through IHeartRadioRequestAction. It
 * checks toasts, screen text, the device's current tracks or IHeartRadioLibrary callbacks.
 * addCustomStationToFavorites chains two requests, creating a custom station and then adding it as
 * a favourite, so a station built from a seed shows in My Stations.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.iheartradio.IHeartRadioLibrary;
import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/**
 * iHeartRadio signed in on the device: a live station added to the favourite stations from its
 * options, listed and played on the device, removed again; the favourites library; custom radio
 * held back by the explicit-content dialog until the options allow it.
 */
@RunWith(RobolectricTestRunner.class)
public class IHeartRadioPagesTest extends StandInsTest {

    /** The device signed in to iHeartRadio, the launcher started and the user's page opened. */
    private static ConsoleDriver openMyStations() throws Exception {
        // Both a device uuid and a DLNA helper are needed, because the login below goes through
        // the helper.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty()
                && WAApplication.instance.getCurrentDlnaHelper() != null);
        // Holds the login result: the map on success or the error on failure. Either one ends the
        // wait below; the result itself is not checked.
        Object[] login = new Object[1];
        WAApplication.instance.getCurrentDlnaHelper().loginWithCredentials("iHeartRadio", "demo@omnia.test", "demo", "", new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                login[0] = map;
            }

            @Override
            public void onFailure(Throwable error) {
                login[0] = error;
            }
        });
        waitFor(() -> login[0] != null);
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        console.step("click iHeartRadio");
        waitFor(() -> console.screen().contains("iHeartRadio: My Stations"));
        return console;
    }

    @Test
    public void liveStationAddedListedPlayedAndRemoved() throws Exception {
        ConsoleDriver console = openMyStations();
        // Live Radio lists the stations; "iHeartRadio Chill" shows there before any change.
        console.step("click Live Radio");
        assertTrue(console.screen(), console.screen().contains("iHeartRadio Chill"));

        // A long click opens the station's options, where it is added to the favourite stations.
        console.step("longclick iHeartRadio Jazz");
        console.step("click Add to Favorite Stations");
        assertEquals("Station added to your Favorite Stations", ShadowToast.getTextOfLatestToast());

        // Back on My Stations the added station is listed. Clicking it plays on the device, whose
        // first track URL names the station id ihe-st1.
        console.step("back");
        waitFor(() -> console.screen().contains("iHeartRadio Jazz"));
        console.step("click iHeartRadio Jazz");
        waitFor(() -> !DlnaStandIn.of(standIn).getCurrentTracks().isEmpty()
                && "vendor_search://ihe-st1".equals(DlnaStandIn.of(standIn).getCurrentTracks().get(0).get("URL")));

        // The options now offer removal, and after it the name no longer shows in a station-name
        // view.
        console.step("longclick iHeartRadio Jazz");
        assertTrue(console.screen(), console.screen().contains("Remove from Favorite Stations"));
        console.step("click Remove from Favorite Stations");
        assertEquals("Station deleted from your Favorite Stations", ShadowToast.getTextOfLatestToast());
        assertTrue(console.screen(), !console.screen().contains("\"iHeartRadio Jazz\" #iheart_station_name"));
    }

    @Test
    public void libraryCallsBackWithTheFavouritesOrTheFailure() throws Exception {
        openMyStations();
        Object[] added = new Object[1];
        // Adds the station ihe-st2 through the request action instead of the pages, and waits for
        // the response.
        IHeartRadioRequestAction.addLiveStation("ihe-st2", new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                added[0] = response;
            }
        });
        waitFor(() -> added[0] != null);

        // Slot 0 takes a loaded list and slot 1 a failure, so both outcomes can be checked with
        // one callback.
        Object[] result = new Object[2];
        LibraryCallback callback = new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                result[0] = list;
            }

            @Override
            public void onFailure(Exception e) {
                result[1] = e;
            }
        };
        // Category 4 must call back with a list that includes "iHeartRadio Chill".
        IHeartRadioLibrary.getInstance().loadFavorites(4, callback);
        waitFor(() -> result[0] != null);
        boolean listed = false;
        for (com.zentalia.lpmdpkit.bean.LPPlayItem item : ((LPPlayMusicList) result[0]).getList()) {
            listed |= "iHeartRadio Chill".equals(item.getTrackName());
        }
        assertTrue(listed);

        // Category 3 must fail, and the failure must arrive before loadFavorites returns, since
        // slot 1 is checked without waiting.
        IHeartRadioLibrary.getInstance().loadFavorites(3, callback);
        assertTrue(result[1] instanceof Exception);
    }

    @Test
    public void favouriteSeededByATrackOffersRemove() throws Exception {
        ConsoleDriver console = openMyStations();
        // Seeded by the track ihe-tr1; reopening the row shows My Stations again with the new
        // station "Late Evening Radio".
        addCustomStationToFavorites("ihe-tr1");
        console.step("back");
        console.step("click iHeartRadio");
        waitFor(() -> console.screen().contains("Late Evening Radio"));

        console.step("longclick Late Evening Radio");
        // Renders again, so the options opened by the long click are on the captured screen.
        console.step("show");
        // The station is already a favourite, so its options offer only removal.
        assertTrue(console.screen(), console.screen().contains("Remove from Favorite Stations"));
        assertTrue(console.screen(), !console.screen().contains("Add to Favorite Stations"));
    }

    @Test
    public void customRadioAsksForExplicitContentFirst() throws Exception {
        ConsoleDriver console = openMyStations();
        // Seeded by ihe-ar1; the first click on this custom radio meets the explicit-content
        // dialog.
        addCustomStationToFavorites("ihe-ar1");
        console.step("back");
        console.step("click iHeartRadio");
        waitFor(() -> console.screen().contains("Nina Moreau Radio"));

        console.step("click Nina Moreau Radio");
        assertTrue(console.screen(), console.screen().contains("Explicit Content Restricted"));
        // Turning Explicit Content on in the options lets the second click go through without the
        // dialog.
        console.step("click Options");
        console.step("click Explicit Content");
        console.step("back");
        console.step("click Nina Moreau Radio");
        assertTrue(console.screen(), !console.screen().contains("Explicit Content Restricted"));
    }

    /** Makes a custom station from the seed and adds it to the favourites, as My Stations lists them. */
    private static void addCustomStationToFavorites(String seedId) throws Exception {
        // Set only when the second request succeeds, so the wait ends once the station is both
        // created and a favourite.
        Object[] created = new Object[1];
        IHeartRadioRequestAction.createCustomStation(seedId, null, null, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // The creation response body is passed as the favourite to add, with the type
                // "CR".
                IHeartRadioRequestAction.addFavorite("CR", ((com.galsaza.utils.http.ActionResponse) response).body, new HttpCallback() {
                    @Override
                    public void onSuccess(Object r) {
                        created[0] = r;
                    }
                });
            }
        });
        waitFor(() -> created[0] != null);
    }
}
