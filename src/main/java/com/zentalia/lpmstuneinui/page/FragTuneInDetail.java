package com.zentalia.lpmstuneinui.page;

/**
 * A TuneIn profile (station, show, artist): its sections at the profile's url, listed and opened
 * as on the index pages.
 */
public class FragTuneInDetail extends FragTuneInIndex {

    public void setUrl(String url) {
        setTitleAndUrl("", url);
    }
}
