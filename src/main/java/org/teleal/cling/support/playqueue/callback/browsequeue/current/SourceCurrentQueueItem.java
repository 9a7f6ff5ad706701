package org.teleal.cling.support.playqueue.callback.browsequeue.current;

import com.galsaza.model.AlbumInfo;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's current play queue: its header and its tracks in queue order.
 */
public class SourceCurrentQueueItem extends SourceItemBase {
    public List<AlbumInfo> tracksList = new ArrayList<>();
}
