package com.zentalia.lpmscalmradio.bean;

import java.util.Map;

/**
 * One stream set of a channel (its free or vip streams): bit rate ("64", "128", "192", "320") to
 * stream URL.
 */
public class CalmRadioPlayBean {
    private String name;
    private Map<String, String> streams;

    public String getName() {
        return name;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
