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
    public String userID = "";
    /** 1 when the source's user is logged in. */
    public int isLogin;
    public String sourceVersion = "";
    /** 1-based index of the track last played, as a string. */
    public String LastPlayIndex = "";
    public boolean isRadio;
}
