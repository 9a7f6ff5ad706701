package com.galsaza.view.pagesmsccontent.menu_settings;

/** A row of the app settings page: title, a value beside it, and the "more" arrow (its drawable). */
public class ContentSettingItem {
    public String title = "";
    public String sub_desc = "";
    public boolean bvisibleMore;
    public SETTING_ITEM_TYPE item_type;
    public String icon_more_name = "";
}
