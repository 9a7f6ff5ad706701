package com.galsaza.app;

import com.zentalia.tunein.TuneInManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.common.dialog.DialogUtil;
import com.galsaza.action.account.BrowseDispatcher;
import com.galsaza.action.account.MusicActionManager;
import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.galsaza.service.errordevice.ErrorDeviceRegistry;
import com.galsaza.service.nsd.NsdSingleServiceManager;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HostRewrite;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.cloudRequest.rxhttp.BaseHeader;
import com.j.k.f.LogUtil;
import com.zentalia.statisticslibrary.StatisticManager;

import rxhttp.RxHttpPlugins;

import org.json.JSONException;
import org.json.JSONObject;

import com.galsaza.action.cache.SourceCacheManager;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.lpmsdbkit.LPDBManager;

import config.AppConfig;

/**
 * The app: the singleton the pages reach the current device, its DLNA helper and the loading /
 * toast helpers through.
 */
public class WAApplication extends Application {

    /**
     * System property with the address ("host" or "host:port") of a saved device; when set, the
     * app starts with that device as its current device.
     */
    public static final String DEVICE_ADDRESS_PROPERTY = "omnia.device.ip";
    /** System property naming AppConfig switches the app starts with on (AppConfig.switchOn). */
    public static final String CONFIG_PROPERTY = "omnia.config";

    /** Timeout of a loading indicator shown through {@link #showLoading}. */
    private static final long LOADING_TIMEOUT = 10000L;

    public static WAApplication instance;
    /** The devices found on the network (NSD discovery). */
    public static DeviceManager deviceManager;

    /** The device the app controls. */
    public DeviceItem currentDevice;
    /** The second (sub) device that service actions use when AppConfig.isSubDevice is set. */
    public DeviceItem currentSubDevice;
    /** The device whose own pages (presets, settings) are open. */
    public DeviceItem selectedDevice;
    /** The next queue play replaces the device's queue. */
    public boolean needReplaceQueue = false;

    private Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // blankj utilcode's app and activity tracking (ActivityUtils.getTopActivity)
        Utils.init(this);
        deviceManager = new DeviceManager();
        mainHandler = new Handler(Looper.getMainLooper());
        AppConfig.context = getApplicationContext();
        AppConfig.resources = getResources();
        AppConfig.switchOn(System.getProperty(CONFIG_PROPERTY, ""));
        DialogUtil.init(this);
        LPDBManager.getInstance().init(getApplicationContext());
        SourceCacheManager.getInstance().init(getApplicationContext());
        // the cloud requests (rxhttp): signed headers on each, the cloud host as its setting names it
        RxHttpPlugins.init(ApiRequest.INSTANCE.getOkHttpClient().newBuilder()
                .addInterceptor(new HostRewrite(HostRewrite.CLOUD_URL_PROPERTY)).build())
                .setOnParamAssembly(ApiRequest.INSTANCE::addCommonHeaders);
        if (AppConfig.enableStatistics) {
            StatisticManager.getInstance().init(this, BaseHeader.INSTANCE.getAppId(), getAppVersionName(),
                    (level, msg) -> LogUtil.log("Statistics", msg));
        }
        // TuneIn's context (its preferences, the sign-in page) and its user-info source, the app's
        // BrowseDispatcher
        TuneInManager.getInstance().init(this, new BrowseDispatcher());
        // Calm Radio's preferences (account, quality) and its channel list
        com.j.m.CalmRadioManager.getInstance().init(this);
        AmazonMusicManager.getInstance().init(this, new BrowseDispatcher());
        AppConfig.navigator = MusicActionManager.getInstance();
        restoreSavedDevice();
        NsdSingleServiceManager.getInstance().enterForeground();
    }

    /** Takes the saved device named by {@link #DEVICE_ADDRESS_PROPERTY} as the current device. */
    private void restoreSavedDevice() {
        String address = System.getProperty(DEVICE_ADDRESS_PROPERTY);
        if (TextUtils.isEmpty(address)) {
            return;
        }
        final DeviceItem device = new DeviceItem(address);
        currentDevice = device;
        connectDevice(device, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                // the saved device can't be reached: the repair wizard helps bring it back
                ErrorDeviceRegistry.getInstance().addDevice(device);
            }
        });
    }

    /**
     * Reads the device's status (getStatusEx) into it and starts its device service and DLNA
     * helper; the callback gets the status reply.
     */
    public void connectDevice(final DeviceItem device, final HttpCallback callback) {
        DeviceActions.getStatusEx(device, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    device.applyStatus(new JSONObject(((ActionResponse) response).body));
                } catch (JSONException e) {
                    onFailure(e);
                    return;
                }
                IPCacheUtil.put(device.uuid, device.ip);
                DeviceServiceManager.getInstance().addService(device);
                DlnaServiceProviderPool pool = DlnaServiceProviderPool.getInstance();
                DlnaHelper known = pool.getDlnaHelper(device.uuid);
                if (known != null && known.getDevice() != device) {
                    // the same device found again (e.g. at a new address): its helper follows it
                    pool.removeDlnaHelper(device.uuid);
                }
                pool.addDlnaHelper(device.uuid, new DlnaHelper(device));
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /** The DLNA helper of the current device; null without a device or before it is connected. */
    public DlnaHelper getCurrentDlnaHelper() {
        DeviceItem device = currentDevice;
        if (device == null) {
            return null;
        }
        return DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid);
    }

    /** Shows (show = true) or hides the loading indicator with the message over the activity. */
    public void showLoading(Activity activity, boolean show, String message) {
        DialogUtil.showLoading(activity, show, LOADING_TIMEOUT, message);
    }

    /** As {@link #showLoading}, hidden after timeoutMs. */
    public void showProgressWithTimeout(Activity activity, boolean show, String message, long timeoutMs) {
        DialogUtil.showLoading(activity, show, timeoutMs, message);
    }

    /** Shows the message as a toast when show is true. */
    public void showToast(final Activity activity, boolean show, final String message) {
        if (!show || TextUtils.isEmpty(message)) {
            return;
        }
        final Context context = activity != null ? activity : this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getAppVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
