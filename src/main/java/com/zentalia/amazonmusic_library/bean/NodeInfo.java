package com.zentalia.amazonmusic_library.bean;

/**
 * One Amazon Music navigation node (a playable list entry) as the queue XML names it.
 */
public class NodeInfo {
    public String id = "";
    public String title = "";
}
