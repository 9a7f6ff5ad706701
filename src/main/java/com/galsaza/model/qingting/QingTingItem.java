package com.galsaza.model.qingting;

import com.galsaza.model.AlbumInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One QingTing FM item (a live station, an album or a program): its id, title, description,
 * thumbnails by size ("large_thumb", ...) and what the device plays (the stream or audio URL).
 */
public class QingTingItem implements Serializable {
    public String itemId = "";
    public String title = "";
    public String description = "";
    public Map<String, String> thumbnails = new HashMap<>();
    public String playId = "";

    /** The item as the track the device plays (source "Qingtingfm"). */
    public static AlbumInfo toAlbumInfo(QingTingItem item) {
        AlbumInfo info = new AlbumInfo();
        info.id = item.itemId;
        info.title = item.title;
        info.artist = item.description;
        info.creator = item.description;
        info.albumArtURI = item.thumbnails.get("large_thumb") == null ? "" : item.thumbnails.get("large_thumb");
        info.playUri = item.playId;
        info.sourceType = "Qingtingfm";
        return info;
    }
}
