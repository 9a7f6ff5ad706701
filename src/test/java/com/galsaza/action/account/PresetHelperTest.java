/*
 * Exercises PresetHelper.presetMusicList from a fragment hosted in a Robolectric FragmentActivity.
 * Each test reads the result in two places: the preset popup window, found through the Robolectric
 * application shadow, and the device's queue context, read back through DlnaHelper.browseQueue.
 * Before each test a fresh device is started with DeviceStandIn, its DlnaHelper is registered
 * under its uuid, and it becomes WAApplication.instance.currentDevice; after each test the helper
 * is removed and the device is stopped. The popup fills and the device answers asynchronously, so
 * every check is polled with waitFor.
 */
package com.galsaza.action.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.galsaza.service.callback.MapResultCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DeviceStandIn;

/** The navigator's preset list: a list saved into the first slot shows in the device's slots. */
@RunWith(RobolectricTestRunner.class)
public class PresetHelperTest {
    private DeviceStandIn standIn;
    private DlnaHelper helper;

    /**
     * Gives PresetHelper an added fragment with a view; onCreateView returns an empty FrameLayout,
     * so no layout resource is needed.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Before
    public void startDevice() throws Exception {
        standIn = DeviceStandIn.start();
        DeviceItem device = new DeviceItem(standIn.address());
        device.uuid = standIn.getState().uuid;
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(device.uuid);
        DlnaServiceProviderPool.getInstance().addDlnaHelper(device.uuid, new DlnaHelper(device));
        helper = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid);
        WAApplication.instance.currentDevice = device;
    }

    @After
    public void stopDevice() {
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(standIn.getState().uuid);
        standIn.stop();
    }

    @Test
    public void listSavedIntoFirstSlotAppearsInTheDevicesSlots() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        // commitNow adds the fragment and creates its view synchronously, so the fragment is
        // attached before presetMusicList receives it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        PresetHelper.presetMusicList(page, musicList("Morning Mix", "Late Evening", "Harbour Song"));
        // Waits until the popup is showing and its slot list has at least one row, which shows
        // that the device's slots have been loaded into the adapter.
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing()
                    && ((ListView) popup.getContentView().findViewById(R.id.preset_list)).getAdapter().getCount() > 0;
        });
        // The popup is fetched again here because the one found inside the lambda is not visible
        // outside it.
        ListView slots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.preset_list);
        // Builds the row view for position 0 and clicks it, which picks the first slot for the
        // list.
        slots.getAdapter().getView(0, null, slots).performClick();

        // A one-element array lets the anonymous callback store a value that the polling lambda
        // can read, since lambdas may only capture effectively final locals.
        String[] keyMapping = new String[1];
        waitFor(() -> {
            // A new browse is started on each poll; onFailure does nothing, so a failed read
            // simply leads to another attempt on the next poll.
            helper.browseQueue(new MapResultCallback() {
                @Override
                public void onSuccess(Map map) {
                    // String.valueOf turns a missing QueueContext into the text "null", which
                    // fails the contains check below, so polling goes on.
                    keyMapping[0] = String.valueOf(map.get("QueueContext"));
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
            // Idling the main looper runs work queued on it, so a reply delivered through the main
            // thread can land before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // The first slot shows up in the queue context as the Key1 entry, whose name must be
            // the list title "Morning Mix".
            return keyMapping[0] != null && keyMapping[0].contains("<Key1><Name>Morning Mix");
        });
    }

    @Test
    public void theSameListPresetAgainTakesOneTimestampOnly() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        LPPlayMusicList list = musicList("Morning Mix", "Late Evening");

        PresetHelper.presetMusicList(page, list);
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Cancelling closes the first dialog, so the second presetMusicList call has to open a
        // window of its own.
        first.getContentView().findViewById(R.id.preset_cancel).performClick();

        // the user presets the same list again: its dialog title is the list's title and one time
        PresetHelper.presetMusicList(page, list);
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Comparing references makes sure the window found is the new one, not the first
            // window that is still the latest.
            return popup != null && popup != first && popup.isShowing();
        });
        String title = ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.preset_title)).getText().toString();
        // The dialog title starts with the list title followed directly by the "_#~" marker.
        assertTrue(title, title.startsWith("Morning Mix_#~"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of markers; for example "Morning Mix_#~X" gives two pieces, hence exactly one
        // marker.
        assertEquals(title, 1, title.split("_#~", -1).length - 1);
    }

    /**
     * All lists use source "Tidal" and track ids "tid-tr1", "tid-tr2" and so on; unlike the
     * navigator test's helper, no head id is set.
     */
    private static LPPlayMusicList musicList(String title, String... tracks) {
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(title);
        header.setHeadType(1);
        header.setMediaSource("Tidal");
        List<LPPlayItem> items = new ArrayList<>();
        for (int i = 0; i < tracks.length; i++) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackId("tid-tr" + (i + 1));
            item.setTrackName(tracks[i]);
            item.setTrackArtist("Harbour Band");
            item.setTrackUrl("http://stream.omnia.test/tid/tr" + (i + 1) + ".flac");
            items.add(item);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(account);
        list.setHeader(header);
        list.setList(items);
        return list;
    }

}
