package com.galsaza.view.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.app.WAApplication;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.skin.SkinResources;

/**
 * The alarm entry of the device's settings: a list of the services the app can take the alarm's
 * music from; the one picked is asked about on the device (its user info: logged in or not) and
 * AlarmMusicSelectActivity opens for it ("MusicSourceType", "hasLogin").
 */
public final class AlarmSourcePicker {
    /** The alarm screen's source names and the names shown, in the order shown. */
    static final String[][] SOURCES = {
            {"Prime", "Amazon Music"}, {"newTuneIn", "TuneIn"}, {"Tidal", "TIDAL"}, {"Qobuz", "Qobuz"},
            {"Deezer", "Deezer"}, {"Rhapsody", "Napster"},
            {"iHeartRadio", "iHeartRadio"}, {"Pandora", "Pandora"}, {"Qingtingfm", "QingTing FM"},
            {"CalmRadio", "Calm Radio"}, {"SoundMachine", "SoundMachine"}, {"SoundCloud", "SoundCloud"},
            {"RadioParadise", "Radio Paradise"}, {"vTuner", "vTuner"}};

    private AlarmSourcePicker() {
    }

    public static void show(final Activity activity) {
        String[] names = new String[SOURCES.length];
        for (int i = 0; i < SOURCES.length; i++) names[i] = SOURCES[i][1];
        new AlertDialog.Builder(activity)
                .setTitle(SkinResources.getString("alarm_Select_music"))
                .setItems(names, (dialog, which) -> open(activity, SOURCES[which][0]))
                .show();
    }

    /** Asks the device whether it is logged in to the source, then opens the alarm screen for it. */
    static void open(final Activity activity, final String source) {
        DeviceLoginCheck.check(WAApplication.instance.currentDevice, source, false, new AmazonAuthListener() {
            @Override
            public void onSuccess(String token) {
                start(activity, source, true);
            }

            @Override
            public void onLoginRequired(String url) {
                start(activity, source, false);
            }

            @Override
            public void onError(Exception e) {
                start(activity, source, false);
            }
        });
    }

    private static void start(Activity activity, String source, boolean hasLogin) {
        activity.startActivity(new Intent(activity, AlarmMusicSelectActivity.class)
                .putExtra("MusicSourceType", source)
                .putExtra("hasLogin", hasLogin));
    }
}
