package com.galsaza.view.pagesdevcenter;

/**
 * The current device's presets (muzo2 style).
 */
public class DeviceMuzo2PresetContentActivity extends DeviceContentActivity {
}
