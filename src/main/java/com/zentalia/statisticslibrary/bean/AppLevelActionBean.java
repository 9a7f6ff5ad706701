package com.zentalia.statisticslibrary.bean;

import java.util.List;

/** One level of the server's action list: the level's name and the event actions it lets through. */
public class AppLevelActionBean {
    private String level;
    private List<String> value;

    public String getLevel() {
        return level;
    }

    public List<String> getValue() {
        return value;
    }
}
