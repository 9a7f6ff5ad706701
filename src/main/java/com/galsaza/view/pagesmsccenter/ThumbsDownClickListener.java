package com.galsaza.view.pagesmsccenter;

import android.view.View;

import com.zentalia.amazonmusic.AmazonMusicManager;
import com.galsaza.model.DeviceInfoExt;

/**
 * When tapped, toggles the thumbs-down rating of the fragment's current track and sends it through
 * AmazonMusicManager; the UI changes only once ThumbsDownCallback reports success.
 */
class ThumbsDownClickListener implements View.OnClickListener {
    final NewPlayControlFragment fragment;

    ThumbsDownClickListener(NewPlayControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DeviceInfoExt info = fragment.getCurrentDeviceInfo();
        if (info == null) return;
        // Pressing thumbs down again resets the rating to neutral
        String name = "thumbs_down";
        // thumbStatus must be non-null here. A second tap while already thumbs_down sends neutral.
        if (fragment.thumbStatus.equals("thumbs_down")) {
            name = "neutral";
        }
        // The tick time is multiplied by 1000 and turned into a string, so a tick of 95 is sent as
        // "95000".
        AmazonMusicManager.getInstance().sendThumbStatus(fragment.thumbTrackId, name,
                info.getDlnaTickTime() * 1000L + "",
                new ThumbsDownCallback(this, name));

    }
}
