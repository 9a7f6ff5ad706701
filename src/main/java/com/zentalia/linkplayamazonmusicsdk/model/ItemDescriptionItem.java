package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * One entry of a node: label, second line, image, kind (1 playlist, 2 album, 3 artist, 4 station,
 * 5 track), explicit flag, and either the summary of the node it opens or the playable it plays.
 */
public class ItemDescriptionItem {
    private String itemLabel;
    private String secondaryText;
    private String image;
    private int itemType;
    private boolean explicit;
    private String navigationNodeSummary;
    private String playable;

    public String getItemLabel() {
        return itemLabel;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getImage() {
        return image;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public String getNavigationNodeSummary() {
        return navigationNodeSummary;
    }

    public String getPlayable() {
        return playable;
    }
}
