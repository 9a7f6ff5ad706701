package com.galsaza.view.alarm;

import android.app.Activity;
import android.text.TextUtils;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SourceAlbumItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A list picked on a source page that the alarm screen hosts becomes the alarm's music instead of
 * playing: for the sources whose pages hand the list on to be played (the navigator's
 * openMusicList) rather than building an alarm item themselves. The item: the list's source, its
 * name and search URL (a station's: its first track's), its tracks.
 */
public final class AlarmMusicPick {

    private AlarmMusicPick() {
    }

    /** True when the activity is the alarm screen: the list was saved as the alarm's music. */
    public static boolean save(Activity activity, LPPlayMusicList list) {
        if (!(activity instanceof AlarmMusicSelectActivity) || list.getAccount() == null) {
            return false;
        }
        LPPlayHeader header = list.getHeader();
        SourceItemBase source = new SourceItemBase();
        source.Source = list.getAccount().getSource();
        source.Name = header == null ? "" : header.getHeadTitle();
        source.SearchUrl = header == null ? "" : header.getSearchUrl();
        source.Quality = header == null ? "" : header.getQuality();
        source.LastPlayIndex = String.valueOf(list.getIndex() + 1);
        List<AlbumInfo> tracks = new ArrayList<>();
        if (list.getList() != null) {
            for (LPPlayItem item : list.getList()) {
                AlbumInfo track = new AlbumInfo();
                track.id = item.getTrackId();
                track.title = item.getTrackName();
                track.artist = item.getTrackArtist();
                track.album = item.getAlbumName();
                track.albumArtURI = item.getTrackImage();
                track.playUri = item.getTrackUrl();
                track.sourceType = source.Source;
                tracks.add(track);
            }
        }
        if (TextUtils.isEmpty(source.Name) && !tracks.isEmpty()) {
            source.Name = tracks.get(0).title;
        }
        if (TextUtils.isEmpty(source.SearchUrl) && !tracks.isEmpty()) {
            source.SearchUrl = tracks.get(0).playUri;
        }
        ((AlarmMusicSelectActivity) activity).saveAlarmItem(new AlarmContextItem(source.Source, new SourceAlbumItem(source, tracks)));
        return true;
    }
}
