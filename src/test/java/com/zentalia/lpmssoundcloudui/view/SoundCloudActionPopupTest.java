/*
 * Checks the SoundCloud track popup inside a playlist, after adding a track to a new playlist. The
 * user is signed in by saving a token from services straight into the token manager, with no web
 * page. The test mounts FragSoundCloudIndex in add-to-playlist mode inside a RootFragment in the
 * content container and creates "Road Trip" through the new-playlist row and its name dialog. It
 * then mounts a plain index to open that playlist, and from the track's long-click popup likes the
 * track and later removes it. myPlaylists reads the user's playlists over HTTP to confirm each
 * change in the service's own data.
 */
package com.zentalia.lpmssoundcloudui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.StandInsTest;
import testsupport.Wait;

/**
 * SoundCloud signed in: a track put into a new playlist through the "new playlist" row and its
 * name dialog; in that playlist, the track's popup likes it, then shows "unlike", and removes the
 * track from the playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudActionPopupTest extends StandInsTest {

    @Test
    public void newPlaylistThenLikeAndRemoveFromIt() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        String token = services.signIn("soundcloud", "demo@omnia.test");
        SoundCloudUserInfo user = new SoundCloudUserInfo();
        user.setUserName("demo@omnia.test");
        user.setAccessToken(token);
        // The expiry is an hour ahead (3600_000 ms), so the token is used without renewal.
        user.setExpires(System.currentTimeMillis() + 3600_000L);
        LPSoundCloudTokenManager.INSTANCE.saveUserInfo(user, true);

        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        // top() is the activity on top after the launch; the fragments below are added to it.
        FragmentActivity activity = (FragmentActivity) console.top();

        // the page that puts a track into a playlist (as the play screen's "add to playlist" opens it)
        SoundCloudPlayItem track = new SoundCloudPlayItem();
        // The item carries only a type and a track id.
        track.setItemType(5);
        track.setTrackId("sou-tr1");
        FragSoundCloudIndex addTo = new FragSoundCloudIndex();
        addTo.setPlayItem(track);
        // setFromPlayMore puts the index in the mode the comment above describes, where a row adds
        // the track instead of opening a list.
        addTo.setFromPlayMore(true);
        RootFragment root = new RootFragment();
        root.setBaseFragment(addTo);
        FragmentUtils.addFragment(activity, root, R.id.vfrag, false);
        ((MusicContentPagersActivity) activity).showContentPage(true);
        console.step("show");
        ListView lists = activity.findViewById(R.id.soundcloud_index_list);
        // The view for row 0 is built and clicked, and row 0 is expected to open the name dialog.
        lists.getAdapter().getView(0, null, lists).performClick();
        console.step("show");
        console.step("type input_edit Road Trip");
        console.step("click input_confirm");
        // Both the name and the track id must appear in the playlists text. myPlaylists returns ""
        // on any error, so the wait just tries again.
        waitFor(() -> myPlaylists(token).contains("Road Trip") && myPlaylists(token).contains("sou-tr1"));

        FragSoundCloudIndex index = new FragSoundCloudIndex();
        RootFragment indexRoot = new RootFragment();
        indexRoot.setBaseFragment(index);
        FragmentUtils.addFragment(activity, indexRoot, R.id.vfrag, false);
        console.step("show");
        ListView playlists = index.getView().findViewById(R.id.soundcloud_index_list);
        // Three rows now, with the new playlist in row 0.
        waitFor(() -> playlists.getCount() == 3);
        assertEquals("Road Trip", playlists.getItemAtPosition(0));
        playlists.performItemClick(null, 0, 0);
        console.step("show");
        // The opened playlist is a child fragment of indexRoot in fragment_container, and its
        // detail list holds the tracks.
        ListView tracks = indexRoot.getChildFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.soundcloud_detail_list);
        waitFor(() -> tracks.getCount() == 1);
        // The long-click listener is called directly for position 0, the only track, with a null
        // view.
        tracks.getOnItemLongClickListener().onItemLongClick(tracks, null, 0, 0);
        console.step("show");
        console.step("click like");
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        assertTrue(services.favorites("soundcloud", "demo@omnia.test", "tracks").contains("sou-tr1"));

        tracks.getOnItemLongClickListener().onItemLongClick(tracks, null, 0, 0);
        console.step("show");
        // Opened a second time, the popup shows the liked state as "Unlike".
        assertTrue(console.screen(), console.screen().contains("Unlike"));
        console.step("click remove");
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        // Removal is checked against the playlists the service returns, not against the screen.
        assertTrue(!myPlaylists(token).contains("sou-tr1"));
    }

    /** The user's playlists as the stand-in keeps them. */
    private static String myPlaylists(String token) {
        // try-with-resources closes the stream; the token goes in the query string.
        try (InputStream in = new URL(services.url() + "/api.soundcloud.com/me/playlists?access_token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure yields "", which contains no name, so callers' checks fail or keep
            // waiting.
            return "";
        }
    }
}
