/*
 * Checks that SourceCacheManager, on top of the LPDBManager database initialised with the
 * Robolectric application, stores a track in a named favourite directory, adds it to and removes
 * it from the search history, and keeps the favourite across a second init. Since rows may remain
 * from earlier tests, counts are taken before any change and the assertions compare deltas from
 * them. The named and size helpers read directory contents without failing on a missing directory
 * or item list.
 */
package com.galsaza.action.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.LPDBManager;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Favourites and search history kept by SourceCacheManager in the local database (LPDBManager). */
@RunWith(RobolectricTestRunner.class)
public class SourceCacheManagerTest {

    /**
     * Builds a one-track list with source "Qobuz", user id "user-1" and head type 5, where the
     * head id, the track id and the track name match the given values.
     */
    private static LPPlayMusicList musicList(String trackId, String trackName) {
        LPAccount account = new LPAccount();
        account.setSource("Qobuz");
        account.setUserId("user-1");
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(trackName);
        header.setHeadId(trackId);
        header.setHeadType(5);
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(trackId);
        item.setTrackName(trackName);
        item.setTrackArtist("Artist");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(account);
        list.setHeader(header);
        list.setList(Collections.singletonList(item));
        return list;
    }

    @Test
    public void favouriteAndSearchHistoryAreSavedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        LPDBManager.getInstance().init(context);
        SourceCacheManager cache = SourceCacheManager.getInstance();
        cache.init(context);

        // the database stays open from test to test (LPDBManager is a singleton): count from here
        int likedBefore = size(cache.getFavoriteDirectory("Liked songs"));
        int historyBefore = size(cache.getSearchHistory());
        // The name holds &, < and >, so reading it back by exact name checks that these characters
        // are stored and returned unchanged.
        LPPlayMusicList liked = musicList("t1", "Song & <One>");
        assertFalse(cache.isMusicInDirectory(liked, "Liked songs", "favorite"));
        // The directory is given both by name and by type, and the same pair is used to check
        // membership.
        cache.addMusicToDirectory("Liked songs", "favorite", liked);
        assertTrue(cache.isMusicInDirectory(liked, "Liked songs", "favorite"));
        DirectoryDetailsBean likedSongs = cache.getFavoriteDirectory("Liked songs");
        assertNotNull(likedSongs);
        assertEquals("Liked songs", likedSongs.getName());
        assertEquals(likedBefore + 1, likedSongs.getItems().size());
        ContentBean saved = named(likedSongs, "Song & <One>");
        assertNotNull(saved);
        // The saved row takes its source from the list's account.
        assertEquals("Qobuz", saved.getSource());

        // The searched track has a different id and name, so it cannot be mistaken for the
        // favourite.
        cache.addMusicToSearchHistory(musicList("t2", "Searched"));
        DirectoryDetailsBean history = cache.getSearchHistory();
        assertEquals(historyBefore + 1, history.getItems().size());
        assertNotNull(named(history, "Searched"));
        // the favourite is not in the search history
        assertFalse(cache.isMusicInDirectory(liked, "Search History", "search history"));

        // A newly built list with the same id and name removes the entry, so removal matches by
        // content rather than by object identity.
        cache.removeMusicFromSearchHistory(musicList("t2", "Searched"));
        assertEquals(historyBefore, size(cache.getSearchHistory()));
        // a second init adds no second "Liked songs" directory and keeps the song
        cache.init(context);
        assertEquals(likedBefore + 1, cache.getFavoriteDirectory("Liked songs").getItems().size());
    }

    /**
     * Returns the first item whose track name matches exactly, or null when no item does.
     */
    private static ContentBean named(DirectoryDetailsBean directory, String trackName) {
        for (ContentBean item : directory.getItems()) {
            if (trackName.equals(item.getTrackName())) {
                return item;
            }
        }
        return null;
    }

    private static int size(DirectoryDetailsBean directory) {
        // A missing directory or a null item list counts as 0, so the counts taken before any
        // change work even when the directory does not exist yet.
        return directory == null || directory.getItems() == null ? 0 : directory.getItems().size();
    }
}
