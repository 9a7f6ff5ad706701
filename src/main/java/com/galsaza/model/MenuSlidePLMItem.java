package com.galsaza.model;

/**
 * One input source of the device (play mode) in the menu: its menu type ("plm_line-in",
 * "plm_bluetooth", "PLM_CLOUD_PLAY"...), title and icon.
 */
public class MenuSlidePLMItem {
    public String type = "";
    public String title = "";
    public int iconID;

    public MenuSlidePLMItem(String type, String title, int iconID) {
        this.type = type;
        this.title = title;
        this.iconID = iconID;
    }
}
