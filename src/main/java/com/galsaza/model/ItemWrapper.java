package com.galsaza.model;

/**
 * One entry of a media server's (content directory's) listing: a container (folder, album) or an
 * item (a track) with its DIDL-Lite fields.
 */
public class ItemWrapper {
    /** A track's DIDL-Lite fields: res is its play URI, duration in milliseconds. */
    public static class Item {
        public String id = "";
        public String title = "";
        public String artist = "";
        public String creator = "";
        public String album = "";
        public String albumArtURI = "";
        public String res = "";
        public long duration;
    }

    private final boolean container;
    private final Item item;

    public ItemWrapper(boolean container, Item item) {
        this.container = container;
        this.item = item;
    }

    public boolean isContainer() {
        return container;
    }

    public Item getItem() {
        return item;
    }
}
