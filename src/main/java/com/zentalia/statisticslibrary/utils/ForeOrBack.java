package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.bean.MessageStatistic;

/** The setup step of an app foreground/background message: "appForeground", "appBackground" or null. */
class ForeOrBack {
    static String module(MessageStatistic message) {
        if ("DIRECTLINK_FORE".equals(message.getType())) {
            return "appForeground";
        }
        if ("DIRECTLINK_BACK".equals(message.getType())) {
            return "appBackground";
        }
        return null;
    }
}
