package com.galsaza.model.playviewmore;

import android.text.TextUtils;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;

/**
 * The track a device plays, as the play view's "more" menu acts on it: its album info and the
 * ids its source gave it (read from the track's DIDL metadata where present).
 */
public class PlayViewMoreItem {
    private final AlbumInfo albumInfo = new AlbumInfo();
    private String trackId = "";
    private String artistId = "";
    private String albumId = "";
    private String mediaType = "";
    private String mediaId = "";
    private String accountId = "";
    private boolean liked;

    /** The playing track of the device. */
    public static PlayViewMoreItem of(DeviceItem device) {
        PlayViewMoreItem item = new PlayViewMoreItem();
        DeviceInfoExt info = device.devInfoExt;
        if (info == null) {
            return item;
        }
        if (info.getAlbumInfo() != null) {
            item.albumInfo.parse(info.getAlbumInfo());
        }
        String meta = info.getDlnaTrackMetaData();
        item.trackId = tag(meta, "id", TextUtils.isEmpty(item.albumInfo.id) ? String.valueOf(item.albumInfo.song_id) : item.albumInfo.id);
        if (item.albumInfo.song_id == 0 && item.trackId.matches("\\d+")) {
            item.albumInfo.song_id = Long.parseLong(item.trackId);
        }
        // the vendor's DIDL names the artist's id song:singerid
        item.artistId = tag(meta, "artistId", tag(meta, "singerid", ""));
        item.albumId = tag(meta, "albumId", "");
        item.mediaType = tag(meta, "mediaType", "");
        item.mediaId = tag(meta, "mediaId", item.trackId);
        item.accountId = tag(meta, "accountId", "");
        item.liked = "1".equals(tag(meta, "liked", "0")) || "true".equalsIgnoreCase(tag(meta, "liked", ""));
        return item;
    }

    /** The text of the first element of that local name (any prefix) in the metadata, or fallback. */
    private static String tag(String meta, String name, String fallback) {
        if (TextUtils.isEmpty(meta)) {
            return fallback;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">", java.util.regex.Pattern.CASE_INSENSITIVE)
                .matcher(meta);
        return m.find() ? m.group(1).trim() : fallback;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public String getTitle() {
        return albumInfo.title;
    }

    public String getArtistName() {
        return albumInfo.artist;
    }

    public String getAlbumTitle() {
        return albumInfo.album;
    }

    public long getSongId() {
        return albumInfo.song_id;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isLiked() {
        return liked;
    }
}
