package com.core.calmradioui.listener;

/**
 * Told when the quality page has stored a new streaming quality.
 */
public interface QualityListener {

    void onQualityChanged();
}
