/*
 * Holds one cached page as four unchecked strings, so whoever judges freshness must parse both
 * time strings itself.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

/** A cached page: its key (user + url), body, save time (s) and max-age text (s). */
public class PrimeMusicCacheItem {
    private String loadurl;
    private String loaddata;
    /**
     * Both times are seconds held as text: with saveTime "1000" and cacheTime "300", the entry
     * reaches its max-age at second 1300.
     */
    private String saveTime;
    private String cacheTime;

    public String getLoadurl() {
        return loadurl;
    }

    public void setLoadurl(String loadurl) {
        this.loadurl = loadurl;
    }

    public String getLoaddata() {
        return loaddata;
    }

    public void setLoaddata(String loaddata) {
        this.loaddata = loaddata;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }
}
