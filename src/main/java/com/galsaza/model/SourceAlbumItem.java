package com.galsaza.model;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A playable content for the device: the queue's header (source, name, search URL, quality) and
 * its tracks. An alarm or a preset plays it.
 */
public class SourceAlbumItem {
    public SourceItemBase sourceItem;
    public List<AlbumInfo> tracks;

    public SourceAlbumItem(SourceItemBase sourceItem, List<AlbumInfo> tracks) {
        this.sourceItem = sourceItem;
        this.tracks = tracks == null ? new ArrayList<AlbumInfo>() : tracks;
    }
}
