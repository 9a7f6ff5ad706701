package com.galsaza.model.alarm;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SourceAlbumItem;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.PresetQueue;

import java.util.List;

/**
 * The music an alarm plays, as the alarm screen picks it from a source page: the source, the name
 * shown for it, the search URL the device plays, and the content (queue header and tracks).
 */
public class AlarmContextItem {
    private final String source;
    private String name = "";
    private String searchUrl = "";
    private SourceItemBase sourceItem;
    private List<AlbumInfo> tracks;

    public AlarmContextItem(String source, SourceAlbumItem content) {
        this.source = source;
        if (content != null) {
            sourceItem = content.sourceItem;
            tracks = content.tracks;
            if (sourceItem != null) {
                name = sourceItem.Name;
                searchUrl = sourceItem.SearchUrl;
            }
        }
    }

    /** Tracks played as they are (a station): the first one names the alarm. */
    public AlarmContextItem(String source, List<AlbumInfo> tracks) {
        this.source = source;
        this.tracks = tracks;
        if (tracks != null && !tracks.isEmpty() && tracks.get(0) != null) {
            name = tracks.get(0).title;
            searchUrl = tracks.get(0).playUri;
        }
    }

    /** A device queue: its name and search URL. */
    public AlarmContextItem(String source, PresetQueue queue) {
        this.source = source;
        if (queue != null) {
            name = queue.name;
            searchUrl = queue.searchUrl;
        }
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public SourceItemBase getSourceItem() {
        return sourceItem;
    }

    public List<AlbumInfo> getTracks() {
        return tracks;
    }
}
