package com.zentalia.linkplayamazonmusicsdk.model;

import java.util.List;

/** A navigation node: its summary's id, its items' ids and the next page's token. */
public class NavigationNodeDescriptionItem {
    private String summary;
    private List<String> itemDescriptions;
    private String next;

    public String getSummary() {
        return summary;
    }

    public List<String> getItemDescriptions() {
        return itemDescriptions;
    }

    public String getNext() {
        return next;
    }
}
