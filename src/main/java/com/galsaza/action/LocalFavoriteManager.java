/*
 * Adds, removes and checks favourites in SourceCacheManager under the "Station" directory and
 * "favorite" type; each call first turns the AlbumInfo into a one-track LPPlayMusicList, so the
 * stored list and the one looked up are built by the same code.
 */
package com.galsaza.action;

import com.galsaza.action.cache.SourceCacheManager;
import com.galsaza.model.AlbumInfo;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own station favourites (one track or station each, e.g. the built-in radio's), kept
 * in the local music DB's "Station" favourites as one-item lists of the album's source.
 */
public class LocalFavoriteManager {
    private static final String DIRECTORY = "Station";
    private static final String TYPE = "favorite";

    /** False when the album has nothing to play. */
    public boolean addFavorite(AlbumInfo albumInfo) {
        // A missing or empty play URI stops the add before the cache is touched; isFavorite has no
        // such check.
        if (albumInfo == null || albumInfo.playUri == null || albumInfo.playUri.isEmpty()) {
            return false;
        }
        SourceCacheManager.getInstance().addMusicToDirectory(DIRECTORY, TYPE, toMusicList(albumInfo));
        // The result comes from asking the cache again, not from the add call, so it is true only
        // when the list can be found afterwards.
        return isFavorite(albumInfo);
    }

    public void removeFavorite(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            // The list given here is a new object built from the album, not the one addFavorite
            // stored.
            SourceCacheManager.getInstance().removeMusicFromDirectory(toMusicList(albumInfo), DIRECTORY, TYPE);
        }
    }

    public boolean isFavorite(AlbumInfo albumInfo) {
        return albumInfo != null
                && SourceCacheManager.getInstance().isMusicInDirectory(toMusicList(albumInfo), DIRECTORY, TYPE);
    }

    private static LPPlayMusicList toMusicList(AlbumInfo albumInfo) {
        LPAccount account = new LPAccount();
        account.setSource(albumInfo.sourceType);
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(albumInfo.title);
        // song_id feeds both the header id and the track id, e.g. 42 gives "42" for each;
        // sourceType likewise sets both the account source and the header's media source.
        header.setHeadId(String.valueOf(albumInfo.song_id));
        header.setMediaSource(albumInfo.sourceType);
        header.setImageUrl(albumInfo.albumArtURI);
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(String.valueOf(albumInfo.song_id));
        item.setTrackName(albumInfo.title);
        item.setTrackUrl(albumInfo.playUri);
        item.setTrackImage(albumInfo.albumArtURI);
        List<LPPlayItem> items = new ArrayList<>();
        items.add(item);
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(account);
        musicList.setHeader(header);
        musicList.setList(items);
        return musicList;
    }
}
