package com.galsaza.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the side menu: a service or page (type), an input-source switch, a group title or a
 * separator. slideGroup picks the row's layout; Key names the source (MenuKeyMapper).
 */
public class MenuSlideItem {

    /** The row kinds of the side menu; MenuSlideAdapter has one layout per kind. */
    public enum EnumSlideGroup {
        TYPE_TOP_TITLE,
        TYPE_SEARCH_ITEM,
        TYPE_CONTENT_GROUP,
        TYPE_PLM_SWITCHMODE_GROUP,
        TYPE_SEPERATOR_GROUP,
        TYPE_PLM_COMING_SOON,
        TYPE_BOX_TOP,
        TYPE_BOX_BOTTOM,
        TYPE_BOX_TOP_TITLE,
        TYPE_PLM_CONTAINER,
        TYPE_BOTTOM_SPILT,
        TYPE_BOX_MANAGE_TOP_TITLE,
        TYPE_BOX_AUDIO_OUTPUT
    }

    public int Key;
    public String type = "";
    public String title = "";
    public int iconID;
    public EnumSlideGroup slideGroup = EnumSlideGroup.TYPE_CONTENT_GROUP;
    /** Songs in the row's list (the favourites row shows it). */
    private int counts;
    /** The input sources of a TYPE_PLM_CONTAINER row. */
    private List<MenuSlidePLMItem> devicesources = new ArrayList<>();

    public MenuSlideItem() {
    }

    public MenuSlideItem(int key, String type, String title, int iconID, EnumSlideGroup slideGroup) {
        this.Key = key;
        this.type = type;
        this.title = title;
        this.iconID = iconID;
        this.slideGroup = slideGroup;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public List<MenuSlidePLMItem> getDevicesources() {
        return devicesources;
    }

    public void setDevicesources(List<MenuSlidePLMItem> devicesources) {
        this.devicesources = devicesources;
    }
}
