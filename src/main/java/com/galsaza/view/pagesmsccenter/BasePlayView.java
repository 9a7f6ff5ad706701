/*
 * Base fragment for playback views. It reads the selected device from
 * WAApplication.instance.currentDevice and classifies it by project, DLNA play medium, track
 * source and source capabilities. Album art and the tracked device UUID are static, so every
 * subclass instance shares one copy. The album setters keep those statics consistent and then
 * notify AlbumInfoManager. isCurrentDevice compares incoming device info against the UUID stored
 * by setCurrentDeviceUuid.
 */
package com.galsaza.view.pagesmsccenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.common.dialog.DialogUtil;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.capability.Capabilities;
import com.galsaza.model.capability.SourceUtils;

public class BasePlayView extends Fragment {
    /**
     * Static, so it holds the runtime class name of whichever subclass ran onCreate most recently,
     * not of this instance.
     */
    protected static String currentClassName = "";
    /**
     * Shared by all instances and empty until setCurrentDeviceUuid runs. Because equals is called
     * on this value, a null argument to matchesCurrentUuid yields false rather than throwing.
     */
    protected static String currentDeviceUuid = "";

    protected String defaultImageKey = "unkown_image";

    /**
     * Static album art outlives any one fragment and is visible to every subclass; it is replaced
     * only through setAlbumCover and setAlbumThumb.
     */
    public static Bitmap albumBitmap;

    public static BitmapDrawable albumDrawable;
    public static Bitmap albumThumbBitmap;

    protected boolean isAlbumRequested = false;

    protected boolean matchesCurrentUuid(String deviceUuid) {
        return currentDeviceUuid.equals(deviceUuid);
    }

    protected DeviceItem getCurrentDeviceItem() {
        return WAApplication.instance.currentDevice;
    }

    /**
     * Returns null when no device is selected; callers such as the thumb listeners return early on
     * null.
     */
    protected DeviceInfoExt getCurrentDeviceInfo() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null) {
            return item.devInfoExt;
        }
        return null;
    }

    protected DeviceProperty getCurrentDeviceProperty() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null) {
            return item.devStatus;
        }
        return null;
    }

    protected boolean isMuzoHomeDevice() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null) {
            DeviceProperty prop = item.devStatus;
            if (prop != null) {
                if (DeviceProperty.isMUZOHomeProject(prop.project)) return true;
            }
        }
        return false;
    }

    protected boolean isSpotifyMedium() {
        DeviceInfoExt info = getCurrentDeviceInfo();
        if (info != null) {
            String playMedium = info.getDlnaPlayMedium();
            if (TextUtils.isEmpty(playMedium)) return false;
            // The comparison trims and upper-cases first, so " spotify " counts as a match, while
            // an empty or null medium returns false just above.
            if (playMedium.trim().toUpperCase().equals("SPOTIFY")) return true;
        }
        return false;
    }

    protected boolean isSpotifyPodcast() {
        DeviceInfoExt info = getCurrentDeviceInfo();
        if (info != null) {
            String playMedium = info.getDlnaPlayMedium();
            String playTrackSource = info.getDlnaTrackSource();
            if (TextUtils.isEmpty(playMedium)) return false;
            if (playMedium.trim().toUpperCase().equals("SPOTIFY")) {
                // Both sides are upper-cased, so the prefix test ignores case. For example, medium
                // "Spotify" with source "spotify:Episode:42" returns true, but source
                // "spotify:track:42" returns false.
                if (playTrackSource.trim().toUpperCase().startsWith("spotify:show".toUpperCase())
                        || playTrackSource.trim().toUpperCase().startsWith("spotify:episode".toUpperCase()))
                    return true;
            }
        }
        return false;
    }

    protected boolean supportsExtendedPlayback() {
        DeviceItem item = getCurrentDeviceItem();
        if (item != null) {
            DeviceProperty prop = item.devStatus;
            if (prop != null) {
                int streams = prop.streams;
                int plmSupport = prop.plm_support;
                int capability = prop.capability;
                // Combines the device's capability, plm_support and streams values into one
                // Capabilities object. The method returns true if flag 1 or flag 2 is set, or if
                // the usb field is non-empty.
                Capabilities capabilities = new Capabilities(capability, plmSupport, streams);
                if (SourceUtils.hasFlagB(capabilities, 1)
                        || SourceUtils.hasFlagB(capabilities, 2)
                        || !TextUtils.isEmpty(item.devStatus.usb))
                    return true;
            }
        }
        return false;
    }


    protected void setAlbumThumb(Bitmap thumb) {
        albumThumbBitmap = thumb;
        // A null thumb also clears albumDrawable, so the drawable never outlives its bitmap.
        if (thumb == null) {
            albumDrawable = null;
        } else {
            albumDrawable = new BitmapDrawable(thumb);
        }
        AlbumInfoManager.getInstance().notifyThumbChanged(thumb);
    }

    protected void setAlbumCover(Bitmap largeAlbum) {
        albumBitmap = largeAlbum;
        // The notification carries null; the new cover is reachable only through the static
        // albumBitmap.
        AlbumInfoManager.getInstance().notifyCoverChanged(null);
    }

    /**
     * deviceInfo must not be null; the result is true only when its UUID equals the stored
     * currentDeviceUuid.
     */
    protected boolean isCurrentDevice(DeviceInfoExt deviceInfo) {
        String key = deviceInfo.getDeviceUUID();
        if (matchesCurrentUuid(key)) return true;
        return false;
    }

    protected void setCurrentDeviceUuid(String deviceUuid) {
        currentDeviceUuid = deviceUuid;
    }

    protected void checkWindowFocusDelayed(View view) {
        DialogUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task runs 1000 ms later; by then the fragment may be detached, so a null
                // activity ends it.
                Activity act = getActivity();
                if (act == null) return;
                act.hasWindowFocus();
            }
        }, 1000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentClassName = getClass().getName();
    }

}
