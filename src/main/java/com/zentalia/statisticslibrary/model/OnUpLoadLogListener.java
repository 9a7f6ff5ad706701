package com.zentalia.statisticslibrary.model;

import java.util.Map;

/** The end of a log upload: its confirmation id, download URL, bucket and size, or the error. */
public interface OnUpLoadLogListener {
    void onSuccess(Map<String, String> results);

    void onFailed(Exception e, Map<String, String> results);
}
