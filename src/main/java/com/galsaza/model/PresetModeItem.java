package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What is to be saved into a preset slot, and where the preset popup is shown.
 */
public class PresetModeItem {

    public Activity activity;
    /** Anchor of the preset popup. */
    public View parent;
    /** Title shown on the popup. */
    public String title;
    /** Name the preset is saved under. */
    public String queueName;
    public String sourceType;
    public String strImgUrl;
    public String searchUrl;
    public String loginUserName;
    public long search_id;
    public int search_page;
    public int page_count;
    public boolean isRadio;
    public String requestQuality;
    /** Station id of a radio preset. */
    public String stationId;
    /** Play URL and metadata copied into the slot. */
    public String Url;
    public String Metadata;
    /** The tracks saved with the preset, or null to save by searchUrl. */
    public List<AlbumInfo> albumlist = new ArrayList<>();

    /**
     * The suffix that makes a preset name unique: "_#~" and the local time as
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String getLocalFormatTime() {
        return "_#~" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
