package com.galsaza.view.pagesmsccontent;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/**
 * Base of the app's screens that control the current device: the phone's volume keys change the
 * device's volume instead of the phone's.
 */
public class DeviceLoserFragmentActivity extends AppCompatActivity {

    /**
     * With enabled set and a current device, the volume keys step the device's volume up or down
     * and are consumed (true); any other key is left to the caller (false).
     */
    public boolean handleKeyDown(int keyCode, boolean enabled, KeyEvent event) {
        if (!enabled) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return false;
        }
        DeviceActions.sendCommand(device,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "setPlayerCmd:vol%2B%2B" : "setPlayerCmd:vol--", null);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleKeyDown(keyCode, config.AppConfig.keyDownConfig, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
