package com.zentalia.statisticslibrary.bean;

import java.util.Map;

/** A log upload in progress: its parameters and the zip to upload. */
public class UploadLogData {
    private Map<String, String> uploadParams;
    private String logFilePath;

    public Map<String, String> getUploadParams() {
        return uploadParams;
    }

    public void setUploadParams(Map<String, String> uploadParams) {
        this.uploadParams = uploadParams;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }
}
