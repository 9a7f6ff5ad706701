/*
 * Chooses the active device (the sub-device when AppConfig.isSubDevice is set, otherwise the main
 * device) and passes a user-info request for it to the handler for the named source. The caller's
 * listener goes straight to that handler. Source names are matched without regard to case, and any
 * name other than the four listed is ignored, so the listener is then never called.
 */
package com.galsaza.action.account;

import config.AppConfig;
import com.core.media.AmazonCallbackListener;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.galsaza.action.account.amazon.AmazonMusicLoader;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.action.account.tidal.TidalManager;
import com.galsaza.action.lpmstunein.TuneInActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

public class BrowseDispatcher implements AmazonCallbackListener {

    // routes the request to the service named by source
    @Override
    public void fetchUserInfo(String source, AmazonAuthListener listener) {
        DeviceItem deviceItem = null;
        if (AppConfig.isSubDevice) {
            deviceItem = WAApplication.instance.currentSubDevice;
        } else {
            deviceItem = WAApplication.instance.currentDevice;
        }
        // Device and listener are handed on unchanged; SoundCloud goes through the generic login
        // check with its name and a true flag instead of a service-specific manager.
        if ("Tidal".equalsIgnoreCase(source)) {
            TidalManager.checkLogin(deviceItem, listener);
        } else if ("Prime".equalsIgnoreCase(source)) {
            AmazonMusicLoader.fetchUserInfo(deviceItem, listener);
        } else if ("newTuneIn".equalsIgnoreCase(source)) {
            TuneInActions.INSTANCE.fetchUserInfo(deviceItem, listener);
        } else if ("SoundCloud".equalsIgnoreCase(source)) {
            DeviceLoginCheck.check(deviceItem, "SoundCloud", true, listener);
        }
    }

}
