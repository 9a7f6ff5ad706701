package com.galsaza.model;

/**
 * A network stream the user saved: its name and the URL the device plays.
 */
public class OpenNetWorkStream {
    public String title;
    public String url;

    public OpenNetWorkStream() {
    }

    public OpenNetWorkStream(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
