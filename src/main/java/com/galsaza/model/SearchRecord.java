package com.galsaza.model;

/** One search the user made: its keyword. */
public class SearchRecord {
    public String keyword;

    public SearchRecord(String keyword) {
        this.keyword = keyword;
    }
}
