package com.galsaza.model;

/**
 * One entry of a page's options popup (add to favorites, add to playlist, play next...).
 */
public class SongOptionItem {

    /** What the entry does; each page numbers its own options. */
    public byte option_Type;
    public String strTitle;
    /** Drawable shown left of the title, 0 for none. */
    public int icon_ID;
    public boolean bVisible = true;
    /** A disabled entry is shown greyed and only closes the popup. */
    public boolean bEnable = true;
}
