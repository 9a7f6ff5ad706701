package com.galsaza.model.qobuz;

/** A row of the Qobuz streaming quality page: its label, whether it is chosen and choosable. */
public class QobuzStreamingItem {
    public String name = "";
    public boolean bChecked;
    public boolean enable = true;
    public int icon_id;
}
