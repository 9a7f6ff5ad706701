package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * A play queue's header as the device keeps it (its ListInfo): name, source, search URL,
 * quality, login state and user of the source.
 */
public class SourceItemBase {
    public String Name = "";
    public String Source = "";
    public String SearchUrl = "";
    public String PicUrl = "";
    public String Quality = "";
    /** The quality a device of stream service version 1.1 or later asks the service for when it plays. */
    public String requestQuality = "";
    public String userID = "";
    /** 1 when the source's user is logged in. */
    public int isLogin;
    public String sourceVersion = "";
    /** 1-based index of the track last played, as a string. */
    public String LastPlayIndex = "";
    public boolean isRadio;

    /** Resets every field of item to its default (an empty header). */
    public void clear(SourceItemBase item) {
        item.Name = "";
        item.Source = "";
        item.SearchUrl = "";
        item.PicUrl = "";
        item.Quality = "";
        item.requestQuality = "";
        item.userID = "";
        item.isLogin = 0;
        item.sourceVersion = "";
        item.LastPlayIndex = "";
        item.isRadio = false;
    }
}
