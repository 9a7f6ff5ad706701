package com.galsaza.service.errordevice;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.devicerepair.DeviceRepairEvent;
import com.galsaza.view.pagesmsccontent.devicerepair.UnableConnectRepairDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the app cannot reach. The current device among them opens the "unable to connect"
 * repair wizard over the main screen (once per time it is recorded); a recorded device reached
 * again leaves the registry and is announced with a {@link DeviceRepairEvent}.
 */
public class ErrorDeviceRegistry {
    private static final ErrorDeviceRegistry instance = new ErrorDeviceRegistry();

    private final List<DeviceItem> devices = new ArrayList<>();
    /** Recorded devices whose repair wizard has been opened. */
    private final List<DeviceItem> repairShown = new ArrayList<>();

    private ErrorDeviceRegistry() {
    }

    public static ErrorDeviceRegistry getInstance() {
        return instance;
    }

    /** Records a device the app cannot reach; over the main screen its repair wizard opens. */
    public void addDevice(DeviceItem device) {
        synchronized (this) {
            if (!devices.contains(device)) {
                devices.add(device);
            }
        }
        MusicContentPagersActivity main = MusicContentPagersActivity.instance;
        if (main != null && !main.isFinishing()) {
            showRepair(main);
        }
    }

    public synchronized boolean contains(DeviceItem device) {
        return devices.contains(device);
    }

    /** Forgets the recorded devices with this uuid. */
    public synchronized void removeDevice(String uuid) {
        for (int i = devices.size() - 1; i >= 0; i--) {
            DeviceItem device = devices.get(i);
            if (TextUtils.equals(device.uuid, uuid == null ? "" : uuid)) {
                devices.remove(i);
                repairShown.remove(device);
            }
        }
    }

    /**
     * The device was reached: it leaves the registry; true when it was recorded. The current
     * device's side menu is loaded again, as the online device's.
     */
    public synchronized boolean markOnline(DeviceItem device) {
        repairShown.remove(device);
        boolean recorded = devices.remove(device);
        if (recorded && device == WAApplication.instance.currentDevice) {
            MenuSlideManager.getInstance().loadMenu();
        }
        return recorded;
    }

    /**
     * A recorded device was seen on the network again: it is read again, and once it answers it
     * leaves the registry and a DeviceRepairEvent announces it.
     */
    public void recheck(final DeviceItem device) {
        if (!contains(device)) {
            return;
        }
        WAApplication.instance.connectDevice(device, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                if (markOnline(device)) {
                    EventBus.getDefault().post(new DeviceRepairEvent(device.uuid));
                }
            }
        });
    }

    /** Opens the repair wizard over the activity when the current device is recorded and its wizard has not been shown. */
    public void showRepair(FragmentActivity activity) {
        DeviceItem device = WAApplication.instance.currentDevice;
        synchronized (this) {
            if (device == null || !devices.contains(device) || repairShown.contains(device)) {
                return;
            }
            repairShown.add(device);
        }
        UnableConnectRepairDialog dialog = new UnableConnectRepairDialog(activity);
        dialog.setDeviceItem(device);
        dialog.refresh();
    }
}
