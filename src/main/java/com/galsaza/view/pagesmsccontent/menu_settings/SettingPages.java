package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The app settings page and the pages it opens in ContainerActivity, by their "FRAGMENT_TAG": the
 * settings page itself ("app_settings"), the version check, the feedback form, and the web pages (FAQ, privacy policy, about, the repair wizard's help) with their
 * "faq_url". null for a tag that is none of them.
 */
public class SettingPages {
    public static Fragment pageFor(String tag, Intent intent) {
        if (tag == null) {
            return null;
        }
        switch (tag) {
            case "app_settings":
                return new FragContentSettingDetail();
            case "app_version":
                return new FragAppVersion();
            case "send_us_deedback":
                return new FragFeedback();
            case "app pre FAQ":
            case "app fresh FAQ":
            case "need more help":
                return FragWebPage.newInstance(intent.getStringExtra(FragWebPage.ARG_URL));
            case "spotify_instructions":
                return new com.zentalia.lpmsspotifyui.page.FragSpotifyInstructions();
            default:
                return null;
        }
    }
}
