/*
 * Tests the search page opened from MusicContentPagersActivity's side menu. openSearch clears the
 * stored history, finds the menu entry of type "search" and clicks its search button;
 * closeLauncher resets AppConfig's playing source and track and tears the activity down. rowOf
 * builds each adapter row and matches its title, for both the results list and the history list.
 * Playback is checked through Wait.currentQueue or playingId, and history through
 * LocalPlaylistHelper.INSTANCE and the history list.
 */
package com.galsaza.view.pagesmsccontent.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.search.model.SearchItem;
import com.galsaza.view.pagesmsccontent.search.utils.LocalPlaylistHelper;
import com.google.android.material.tabs.TabLayout;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.StandInsTest;
import testsupport.Wait;

/** The search page from the side menu: results played on the device, the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest extends StandInsTest {
    private ActivityController<MusicContentPagersActivity> controller;
    private MusicContentPagersActivity activity;

    @Before
    public void openSearch() throws Exception {
        // The history store is a shared singleton, so it is emptied before each test to make the
        // counts start at zero.
        LocalPlaylistHelper.INSTANCE.clearLocalList();
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        activity = controller.get();
        ListView menu = activity.findViewById(R.id.vlist);
        // Waits for more than three menu entries. The loop below has no bound, so it throws
        // IndexOutOfBoundsException if no entry has type "search".
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 3);
        int position = 0;
        while (!"search".equals(((MenuSlideItem) ((MenuSlideAdapter) menu.getAdapter()).getItems().get(position)).type)) {
            position++;
        }
        // The row is built afresh by the adapter and its search button is clicked there; the wait
        // then needs the search input to exist.
        menu.getAdapter().getView(position, null, menu).findViewById(R.id.item_menu_slide_search).performClick();
        waitFor(() -> activity.findViewById(R.id.et_input) != null);
    }

    @After
    public void closeLauncher() {
        // AppConfig is static, so the playing source and track are cleared to keep one test's
        // "playing" marker out of the next.
        config.AppConfig.currentSource = "";
        config.AppConfig.currentTrackName = "";
        controller.pause().stop().destroy();
    }

    private void searchStations(String keyword) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab index 4 is selected before the keyword is submitted with IME_ACTION_SEARCH; the wait
        // ends when a "TuneIn Jazz" row exists.
        tabs.getTabAt(4).select();
        EditText input = activity.findViewById(R.id.et_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rowOf(R.id.search_result_list, "TuneIn Jazz") != null);
    }

    /** The row (made by the list's adapter) whose title is text; null when none. */
    private View rowOf(int listId, String text) {
        return rowOf(listId, null, text);
    }

    /** The row whose title is text among the results of source (any source when null). */
    private View rowOf(int listId, String source, String text) {
        // A missing list or adapter ends the loop at once, so the result is null rather than an
        // exception.
        ListView list = activity.findViewById(listId);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // With a source given, every item is cast to SearchItem; items from other sources are
            // skipped before a view is built.
            if (source != null && !source.equals(((SearchItem) adapter.getItem(i)).getSource())) {
                continue;
            }
            // Passing null builds a new view, not the one on screen, so clicks on it only reach
            // listeners the adapter itself sets.
            View row = adapter.getView(i, null, list);
            TextView title = row.findViewById(R.id.search_item_title);
            // contentEquals compares with any CharSequence the TextView holds, so a styled title
            // still matches.
            if (title != null && text.contentEquals(title.getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aResultTapPlaysItOnTheDevice() throws Exception {
        searchStations("tunein");
        ListView results = activity.findViewById(R.id.search_result_list);
        // Row 0 is the source header, so its source name, not a title, is read.
        TextView header = results.getAdapter().getView(0, null, results).findViewById(R.id.search_source_name);
        assertEquals("TuneIn", header.getText().toString());

        rowOf(R.id.search_result_list, "TuneIn Chill").performClick();
        // currentQueue can throw before anything is queued; such an exception counts as not yet
        // and the polling goes on.
        waitFor(() -> {
            try {
                return Wait.currentQueue().contains("TuneIn Chill");
            } catch (Exception e) {
                return false;
            }
        });

        // the device tells what it plays: that row is marked
        config.AppConfig.currentSource = "newTuneIn";
        config.AppConfig.currentTrackName = "TuneIn Chill";
        // After AppConfig names the track, a META_DATA_CHANGED notification is sent. The test
        // expects only the "TuneIn Chill" row to show its playing marker, and "TuneIn Jazz" to
        // stay GONE.
        LPDeviceObserverManager.getInstance().notifyDataObserver(
                new LPNotification.NotifiyBuilder().setType(LPNotificationType.META_DATA_CHANGED).build());
        waitFor(() -> rowOf(R.id.search_result_list, "TuneIn Chill")
                .findViewById(R.id.search_item_playing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rowOf(R.id.search_result_list, "TuneIn Jazz")
                .findViewById(R.id.search_item_playing).getVisibility());
    }

    @Test
    public void historyKeepsPlayedResultsPlaysRemovesAndClears() throws Exception {
        searchStations("tunein");
        rowOf(R.id.search_result_list, "TuneIn Jazz").performClick();
        rowOf(R.id.search_result_list, "TuneIn Chill").performClick();
        // Each played result adds one history entry, so two clicks give 2.
        assertEquals(2, LocalPlaylistHelper.INSTANCE.getLocalItems().size());

        // emptying the keyword shows the history; an entry plays again
        ((EditText) activity.findViewById(R.id.et_input)).setText("");
        // Emptying the keyword swaps in the history list, whose rows are polled for by title.
        waitFor(() -> rowOf(R.id.search_history_list, "TuneIn Jazz") != null);
        rowOf(R.id.search_history_list, "TuneIn Jazz").performClick();
        waitFor(() -> {
            try {
                return Wait.currentQueue().contains("TuneIn Jazz");
            } catch (Exception e) {
                return false;
            }
        });

        // The row's menu button removes that entry. The store drops to 1 at once, while the list
        // row is gone only after the wait.
        rowOf(R.id.search_history_list, "TuneIn Chill").findViewById(R.id.search_item_menu).performClick();
        assertEquals(1, LocalPlaylistHelper.INSTANCE.getLocalItems().size());
        waitFor(() -> rowOf(R.id.search_history_list, "TuneIn Chill") == null);

        // Clearing empties both the store and the history list's adapter.
        activity.findViewById(R.id.search_history_clear).performClick();
        assertTrue(LocalPlaylistHelper.INSTANCE.getLocalItems().isEmpty());
        assertEquals(0, ((ListView) activity.findViewById(R.id.search_history_list)).getAdapter().getCount());
    }
    @Test
    public void aNapsterSongPlaysAndAnEmptyKeywordSearchesNothing() throws Exception {
        // The login callback stores either the item or the error, and the assertion prints it when
        // it is not a RhapsodyLoginBaseItem.
        Object[] login = new Object[1];
        com.galsaza.action.login.ServiceLoginHelper.INSTANCE.loginRhapsodyDevice("demo@omnia.test", "demo",
                new com.galsaza.action.rhapsody.RhapsodyRequest.RhapsodyCallback() {
                    @Override
                    public void onError(Throwable e) {
                        login[0] = e;
                    }

                    @Override
                    public void onSuccess(com.galsaza.model.rhapsody.RhapsodyLoginBaseItem item) {
                        login[0] = item;
                    }
                });
        waitFor(() -> login[0] != null);
        assertTrue(String.valueOf(login[0]), login[0] instanceof com.galsaza.model.rhapsody.RhapsodyLoginBaseItem);
        // The search waits until the account has a token.
        waitFor(() -> com.galsaza.action.rhapsody.RhapsodyRequestAction.getAccount().getToken() != null);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("Harbour");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the group's second song: its own one-track list plays
        waitFor(() -> rowOf(R.id.search_result_list, "napster", "Lighthouse") != null);
        // The row is matched within the "napster" source only, so a "Lighthouse" from another
        // signed-in source is not clicked.
        rowOf(R.id.search_result_list, "napster", "Lighthouse").performClick();
        waitFor(() -> {
            try {
                return Wait.currentQueue().contains("Lighthouse");
            } catch (Exception e) {
                return false;
            }
        });

        // a blank keyword runs no search: the last results are not shown again
        input.setText(" ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.waitFor(() -> true);
        // The list must be empty after the blank keyword, not keep the "Harbour" results.
        assertEquals(0, ((ListView) activity.findViewById(R.id.search_result_list)).getAdapter().getCount());
    }

    @Test
    public void aQobuzSongPlaysByItsOwnAddressAndItsHistoryEntryAgain() throws Exception {
        Object[] login = new Object[1];
        // The password is passed through WiimuNDK.encryptPwd before the Qobuz login. A failure
        // also fills the slot, which only ends the wait.
        com.galsaza.action.login.ServiceLoginHelper.INSTANCE.loginQobuzDevice("demo@omnia.test",
                new com.galsaza.ndk.WiimuNDK().encryptPwd("demo"), new com.galsaza.action.qobuz.QobuzRequestAction.QobuzCallback() {
                    @Override
                    public void onSuccess(com.galsaza.model.qobuz.QobuzGetUserInfoItem userInfo) {
                        login[0] = userInfo;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        login[0] = error;
                    }
                });
        waitFor(() -> login[0] != null);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("Kaito");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // other services signed in by earlier tests find their own "Carrier Wave" too, in any order
        waitFor(() -> rowOf(R.id.search_result_list, "qobuz", "Carrier Wave") != null);
        rowOf(R.id.search_result_list, "qobuz", "Carrier Wave").performClick();
        // Each click replaces the device queue, so the first queued track's Id is the clicked
        // song's.
        waitFor(() -> "52207016".equals(playingId()));
        rowOf(R.id.search_result_list, "qobuz", "Pulse").performClick();
        waitFor(() -> "52207015".equals(playingId()));

        // its history entry plays it again
        input.setText("");
        waitFor(() -> rowOf(R.id.search_history_list, "Carrier Wave") != null);
        rowOf(R.id.search_history_list, "Carrier Wave").performClick();
        waitFor(() -> "52207016".equals(playingId()));
        // The Qobuz user info is cleared so it does not carry over into tests that run afterwards.
        com.galsaza.action.qobuz.PlaybackSettingsManager.getInstance().setCurrentUserInfo(null);
    }

    /** The id of the device's first queued track, or null. */
    private static String playingId() {
        // Reads the current tracks from the device object wrapped around standIn; an empty queue
        // gives null.
        java.util.List<java.util.Map<String, String>> tracks = standin.DlnaStandIn.of(standIn).getCurrentTracks();
        return tracks.isEmpty() ? null : tracks.get(0).get("Id");
    }
}
