/*
 * Plays Qobuz lists on the device and answers Qobuz login requests, with the device itself holding
 * the login. play and buildQueueMetadata share two converters: sourceOf turns a list header into
 * the queue's source description, and toAlbum turns each play item into the AlbumInfo form that
 * QueueUtils and PlayQueueXml take. onLogin only asks the device whether it is already logged in
 * and maps the three answers onto LoginCallback.
 */
package com.galsaza.action.account.qobuz;

import android.app.Activity;
import android.text.TextUtils;

import com.core.callback.LoginCallback;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.action.lpms.qobuz.api.QobuzApi;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.QueueUtils;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Qobuz for the navigator: playing a Qobuz list on the device, the queue XML of one track, and
 * the login answer (the device holds the Qobuz login).
 */
public class QobuzActions {
    public static final QobuzActions instance = new QobuzActions();

    /** Plays the list on the device from its index: the queue names the list's search URL. */
    public void play(Activity activity, LPPlayMusicList musicList) {
        // A null or empty list starts no queue, so nothing on the device changes.
        if (musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return;
        }
        SourceItemBase source = sourceOf(musicList.getHeader());
        List<AlbumInfo> tracks = new ArrayList<>();
        for (LPPlayItem item : musicList.getList()) {
            tracks.add(toAlbum(item));
        }
        // A negative index is clamped to 0, so a list whose index is -1 starts from its first
        // track.
        QueueUtils.playTracks(source, tracks, Math.max(0, musicList.getIndex()));
    }

    /** The queue XML of one track to put into the queue that sourceItem describes. */
    public String buildQueueMetadata(SourceItemBase sourceItem, LPPlayItem item) {
        return PlayQueueXml.qobuzTrack(sourceItem, toAlbum(item));
    }

    /** The device's Qobuz login: onSuccess(token, device uuid) when it is logged in, else onError. */
    public void onLogin(String key, final LoginCallback callback) {
        final DeviceItem device = WAApplication.instance.currentDevice;
        DeviceLoginCheck.check(device, QobuzApi.SOURCE, false, new AmazonAuthListener() {
            @Override
            public void onSuccess(String token) {
                callback.onSuccess(token, device == null ? null : device.uuid);
            }

            @Override
            public void onLoginRequired(String url) {
                // A device that is not logged in is reported through onError with a fixed message
                // rather than as a separate login prompt.
                callback.onError(new Exception("Qobuz login required"));
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    private static SourceItemBase sourceOf(LPPlayHeader header) {
        SourceItemBase source = new SourceItemBase();
        source.Source = QobuzApi.SOURCE;
        // The queue name falls back to Qobuz when the header or its title is missing; the quality
        // is the streaming setting as text, read when the queue is built.
        source.Name = header == null || TextUtils.isEmpty(header.getHeadTitle()) ? "Qobuz" : header.getHeadTitle();
        source.SearchUrl = header == null ? "" : header.getSearchUrl();
        source.Quality = "" + PlaybackSettingsManager.getInstance().getStreamingQuality();
        source.isRadio = false;
        return source;
    }

    private static AlbumInfo toAlbum(LPPlayItem item) {
        if (item instanceof QobuzPlayItem) {
            // Qobuz items convert themselves; any other item is copied field by field, its artist
            // filling both artist and creator, with its source set to Qobuz.
            return ((QobuzPlayItem) item).convertToAlbum();
        }
        AlbumInfo album = new AlbumInfo();
        album.id = item.getTrackId();
        album.title = item.getTrackName();
        album.artist = item.getTrackArtist();
        album.creator = item.getTrackArtist();
        album.album = item.getAlbumName();
        album.albumArtURI = item.getTrackImage();
        album.playUri = item.getTrackUrl();
        album.duration = item.getTrackDuration();
        album.sourceType = QobuzApi.SOURCE;
        return album;
    }
}
