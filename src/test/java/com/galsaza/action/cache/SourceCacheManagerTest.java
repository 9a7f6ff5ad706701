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

        LPPlayMusicList liked = musicList("t1", "Song & <One>");
        assertFalse(cache.isMusicInDirectory(liked, "Liked songs", "favorite"));
        cache.addMusicToDirectory("Liked songs", "favorite", liked);
        assertTrue(cache.isMusicInDirectory(liked, "Liked songs", "favorite"));
        DirectoryDetailsBean likedSongs = cache.getFavoriteDirectory("Liked songs");
        assertNotNull(likedSongs);
        assertEquals("Liked songs", likedSongs.getName());
        assertEquals(1, likedSongs.getItems().size());
        ContentBean saved = likedSongs.getItems().get(0);
        assertEquals("Song & <One>", saved.getTrackName());
        assertEquals("Qobuz", saved.getSource());

        cache.addMusicToSearchHistory(musicList("t2", "Searched"));
        DirectoryDetailsBean history = cache.getSearchHistory();
        assertEquals(1, history.getItems().size());
        assertEquals("Searched", history.getItems().get(0).getTrackName());
        // the favourite is not in the search history
        assertFalse(cache.isMusicInDirectory(liked, "Search History", "search history"));

        cache.removeMusicFromSearchHistory(musicList("t2", "Searched"));
        assertTrue(cache.getSearchHistory().getItems().isEmpty());
        // a second init adds no second "Liked songs" directory and keeps the song
        cache.init(context);
        assertEquals(1, cache.getFavoriteDirectory("Liked songs").getItems().size());
    }
}
