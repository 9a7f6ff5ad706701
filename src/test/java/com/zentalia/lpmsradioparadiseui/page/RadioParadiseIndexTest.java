/*
 * Robolectric tests for the Radio Paradise channel grid and its play-screen more menu. A device is
 * started once for the class through Wait.startDevice. Before each test the host opens and
 * AppConfig.navigator becomes a proxy that passes openMusicList to RadioParadiseActions.play and
 * returns null for every method. The grid test lays out the channel grid, taps position 2 and
 * reads the device's queue and transport state through DlnaStandIn. The preset test sets the
 * current device's album info, picks the first preset slot from the popup and then polls
 * browseQueue until the queue context names the preset.
 */
package com.zentalia.lpmsradioparadiseui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.action.account.radioparadise.RadioParadiseActions;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccenter.playmore.RadioParadisePlayMoreManager;
import com.musickit.core.AppNavigator;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import config.AppConfig;
import standin.DeviceStandIn;
import testsupport.Wait;
import standin.DlnaStandIn;

/** Radio Paradise: the channel grid, a channel tapped plays its stream on the device. */
@RunWith(RobolectricTestRunner.class)
public class RadioParadiseIndexTest {
    /**
     * Shared by both tests; stopped once after the class.
     */
    private static DeviceStandIn device;
    private AppCompatActivity activity;

    @BeforeClass
    public static void startDevice() throws Exception {
        device = Wait.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        Wait.stopDevice(device);
    }

    @Before
    public void openHost() throws Exception {
        activity = Wait.openHost();
        // the host app's navigator: a Radio Paradise list goes where MusicActionManager sends it
        AppConfig.navigator = (AppNavigator) Proxy.newProxyInstance(AppNavigator.class.getClassLoader(),
                new Class[]{AppNavigator.class}, (proxy, method, args) -> {
                    // Only openMusicList is acted on; the proxy returns null for every call.
                    if (method.getName().equals("openMusicList")) {
                        RadioParadiseActions.instance.play((Activity) args[0], (LPPlayMusicList) args[1]);
                    }
                    return null;
                });
    }

    @Test
    public void aChannelOfTheGridPlaysItsStreamOnTheDevice() throws Exception {
        RootFragment root = new RootFragment();
        FragRadioParadiseIndex.launch(activity, root, R.id.vfrag, true);
        // At least four items must be present before position 2 is tapped.
        waitFor(() -> grid(root) != null && grid(root).getAdapter() != null && grid(root).getAdapter().getItemCount() >= 4);
        RecyclerView grid = grid(root);
        // Measuring and laying out at 1000 by 2000 makes the RecyclerView create view holders;
        // without a layout, findViewHolderForAdapterPosition finds none.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "PLAYING".equals(DlnaStandIn.of(device).getTransportState()));
        // the device plays the tapped channel (Rock Mix), which it looks up with Radio Paradise
        java.util.Map<String, String> track = DlnaStandIn.of(device).getCurrentTracks().get(DlnaStandIn.of(device).getCurrentIndex() - 1);
        assertEquals("RadioParadise", track.get("Source"));
        assertEquals("2", track.get("Id"));
        assertEquals("Rock Mix", DlnaStandIn.of(device).getCurrentQueueName());
    }

    @Test
    public void theMoreMenuSavesTheStreamPlayingAsAPreset() throws Exception {
        com.galsaza.model.DeviceItem current = WAApplication.instance.currentDevice;
        // The current device's album info is set directly, giving the more manager a stream and
        // title to save.
        current.devInfoExt.albumInfo.playUri = "http://stream.radioparadise.com/mellow-320";
        current.devInfoExt.albumInfo.title = "Mellow Mix";
        RadioParadisePlayMoreManager more = RadioParadisePlayMoreManager.getInstance();
        more.setDevice(current);
        // Flags 6 and 7 both have to be set.
        boolean[] flags = more.getFunctionFlags();
        assertEquals(true, flags[6] && flags[7]);
        more.addToPreset(activity, activity.findViewById(R.id.vfrag), "", "Mellow Mix");
        // Polls the latest popup until it shows a preset list with at least one slot.
        waitFor(() -> {
            android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing()
                    && ((android.widget.ListView) popup.getContentView().findViewById(R.id.preset_list)).getAdapter().getCount() > 0;
        });
        android.widget.ListView slots = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.preset_list);
        // Builds the first slot's row from the adapter and clicks it; the row is not one attached
        // to the list.
        slots.getAdapter().getView(0, null, slots).performClick();
        String[] keyMapping = new String[1];
        waitFor(() -> {
            // Each poll sends a new browseQueue and runs the main looper so its callback can store
            // the queue context; polling ends once that context lists Mellow Mix under Key1.
            WAApplication.instance.getCurrentDlnaHelper().browseQueue(new com.galsaza.service.callback.MapResultCallback() {
                @Override
                public void onSuccess(java.util.Map map) {
                    keyMapping[0] = String.valueOf(map.get("QueueContext"));
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            return keyMapping[0] != null && keyMapping[0].contains("<Key1><Name>Mellow Mix");
        });
        // The queue context doubles as the failure message.
        assertTrue(keyMapping[0], keyMapping[0].contains("RadioParadise"));
    }

    /**
     * Null until root is added and the current page has a view, so waitFor conditions can poll it
     * from the start.
     */
    private static RecyclerView grid(RootFragment root) {
        if (!root.isAdded()) {
            return null;
        }
        Fragment page = root.getChildFragmentManager().findFragmentById(com.zentalia.lpmsrecyclerview.ViewIds.fragmentContainer);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
    }
}
