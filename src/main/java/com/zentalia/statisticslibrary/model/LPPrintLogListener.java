package com.zentalia.statisticslibrary.model;

/** Receives the statistics library's log lines (level "I", "D" or "E", and the text). */
public interface LPPrintLogListener {
    void onPrint(String level, String msg);
}
