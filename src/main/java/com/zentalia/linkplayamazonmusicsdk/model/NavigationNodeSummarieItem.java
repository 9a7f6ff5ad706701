package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * A node's summary: title, image, and where its content is: "description" names a node in the
 * same answer, "result" a path below the API's base address.
 */
public class NavigationNodeSummarieItem {
    private String title;
    private String image;
    private String description;
    private String result;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getResult() {
        return result;
    }
}
