package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.UpLoadMessage;

/** The answer to a log-upload credentials request; code is the HTTP status (0 when none came). */
public interface OnGetUpLoadMessageListener {
    void onSuccess(UpLoadMessage message);

    void onFailed(Exception ex, int code);
}
