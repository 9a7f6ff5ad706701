package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;
import android.widget.TextView;

import com.galsaza.action.easylink.EasylinkStopProxy;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;
import com.skin.SkinResources;

/**
 * The device setup screen for the current device (the device the setup was started for). The
 * setup steps themselves are not part of this program: it shows the device and the step asked
 * for ("LinkLoader"). Opened with "setupConfiguration", the device has been found on the network,
 * so its setup mode is stopped (EasyLinkResponseStop).
 */
public class LinkDeviceAddActivity extends DeviceLoserFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_device_add);
        DeviceItem device = WAApplication.instance.currentDevice;
        ((TextView) findViewById(R.id.tv_link_title)).setText(SkinResources.getString("adddevice_Set_up_your_device"));
        ((TextView) findViewById(R.id.tv_link_device)).setText(device == null ? "" : device.Name);
        String loader = getIntent().getStringExtra("LinkLoader");
        ((TextView) findViewById(R.id.tv_link_step)).setText(String.format(
                SkinResources.getString("NewDeviceList_Setup_configuration"), loader == null ? "" : loader));
        if (savedInstanceState == null && device != null
                && getIntent().getBooleanExtra("setupConfiguration", false)) {
            EasylinkStopProxy.stopEasylink(device.ip, device.devStatus.security);
        }
    }
}
