package org.teleal.cling.support.playqueue.callback.model;

/**
 * The queue a preset slot is saved with: its name, source and search URL, the login user,
 * the quality, the station, the search paging and the name of the queue it replaces
 * on the device. Sent by {@link com.galsaza.service.DlnaHelper} with the preset key list.
 */
public class PresetQueue {
    public final String name;
    public final String source;
    public final String searchUrl;
    /** Login user name of the source. */
    public String loginUser = "";
    /** Requested quality. */
    public String quality = "";
    /** Station id of a radio queue. */
    public String stationId = "";
    public int searchPage;
    public int pageCount;
    /** Name of the device queue this one replaces; "" for none. */
    public String replaceName = "";

    public PresetQueue(String name, String source, String searchUrl) {
        this.name = name;
        this.source = source;
        this.searchUrl = searchUrl;
    }

    /** Sets the replaced queue's name. */
    public void setReplaceName(String replaceName) {
        this.replaceName = replaceName == null ? "" : replaceName;
    }

    /** Sets the search paging: the page to start from and the number of pages. */
    public void setSearchPaging(int searchPage, int pageCount) {
        this.searchPage = searchPage;
        this.pageCount = pageCount;
    }
}
