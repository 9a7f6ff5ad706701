/*
 * Collects analytics events in a local database and uploads them in batches, and separately
 * packages and uploads log archives to S3 storage. init must run first: it reads app details,
 * creates or restores a persistent random device id, applies cached remote settings (a collection
 * switch and a whitelist of action names), registers activity callbacks and starts a 30-minute
 * flush timer. ReportRecord_now and ReportRecord_delay store each event as a JSON row, and
 * single-thread executors later send only whitelisted rows and delete the rest. Bluetooth and
 * direct-link connection steps are buffered through AddModule and AddMoudle_Direct and folded into
 * one success or failure event. beginUpload copies, encrypts and zips log files on a worker
 * thread, obtains temporary credentials, uploads through TransferUtility and reports each stage as
 * an event.
 */
package com.zentalia.statisticslibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.AppLevelActionBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.EmailMsg;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.MessageStatistic;
import com.zentalia.statisticslibrary.bean.MusicServiceBean;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.bean.UploadLogData;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;
import com.zentalia.statisticslibrary.model.OnGetUpLoadMessageListener;
import com.zentalia.statisticslibrary.model.OnUpDeviceListener;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;
import com.zentalia.statisticslibrary.model.StatisticModel;
import com.zentalia.statisticslibrary.utils.BLEObserver;
import com.zentalia.statisticslibrary.utils.DBHelper;
import com.zentalia.statisticslibrary.utils.DirectLinkForeOrBackObserver;
import com.zentalia.statisticslibrary.utils.DirectLinkObserver;
import com.zentalia.statisticslibrary.utils.FileUtil;
import com.j.k.f.JsonUtils;
import com.zentalia.statisticslibrary.utils.LPLogRecordUtil;
import com.zentalia.statisticslibrary.utils.PrintLogsUtil;
import com.zentalia.statisticslibrary.utils.ReportActionType;
import com.zentalia.statisticslibrary.utils.StatisticObservable;
import com.zentalia.statisticslibrary.utils.StatisticsAESHelper;
import com.zentalia.statisticslibrary.utils.StatisticsDBHelper;
import com.zentalia.statisticslibrary.utils.ToolUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton with a private constructor, so every caller shares the same buffers,
 * locks, executors and settings.
 */
public class StatisticManager {
    private static StatisticManager instance = new StatisticManager();
    /**
     * Sixteen random hex characters stored under "UUID_KEY" on first init and read back on later
     * launches; sent as "uuid" in every event envelope and in log upload reports.
     */
    private String mUUID;
    private static final String TRACKING_SWITCH_DEBUG = "tracking_switch_debug";
    /**
     * Selects the debug or production settings endpoint and gates printDebugLog; starts from the
     * persisted preference and changes through setSwitchDebug.
     */
    private boolean isSwitchDebug;
    private String mAppName;
    private String mVersionCode;
    Application application;
    private StatisticsDBHelper statisticsDBHelper;
    /**
     * Minimum number of eligible rows a delayed upload waits for (20), and ten times this (200)
     * caps how many rows any single upload sends.
     */
    private final int SAVE_COUNT = 20;
    private final int REPORT_CHECK_MSG = 0x97;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, so the flush timer fires every 30 minutes.
     */
    private final long REPORT_CHECK_TIME = 1000 * 60 * 30;
    /**
     * Starts true and is replaced by the remote setting; while false, new events are dropped and
     * the timer flush is skipped.
     */
    private boolean isCollect = true;
    private StatisticModel statisticModel;
    private ExecutorService mNowReportThread;
    /**
     * Cleared whenever a log upload ends, either through success or through onFeedbackFailed.
     */
    boolean mFeedbackUploading;
    /**
     * Number of activities started but not yet stopped; crossing from 0 to 1 and from 1 to 0 marks
     * the app coming to the foreground or going to the background.
     */
    private int activityCount;
    private ConnectivityManager mConnectivityManager;
    private ExecutorService mFeedbackThread;
    private String mSdkVersion = "3.5";
    private String mAppId;
    private String mCodeBaseVersion;
    /**
     * Prevents overlapping settings requests; set before a request and cleared on every exit path,
     * including callbacks that arrive after the lock is released.
     */
    private boolean isAwsMsgRequesting;
    private ExecutorService mDelayReportThread;
    /**
     * Whitelist of action names allowed to upload; read and replaced only through the synchronized
     * setAppLevelActions and isAppLevelAction.
     */
    private List<String> mAppLevelActions = new ArrayList<>();

    public static StatisticManager getInstance() {
        return instance;
    }

    private StatisticManager() {
    }

    /**
     * Writes msg to the library log only when the debug switch is on, so verbose event dumps stay
     * out of normal builds.
     */
    public void printDebugLog(String msg) {
        if (isSwitchDebug) {
            LPLogRecordUtil.d(msg);
        }
    }

    /**
     * Order matters: the connectivity manager, database helper, application and model must exist
     * before isSwitchDebug, getAwsMsg and the reporting calls use them, and the id must be set
     * before onAppStart stamps the first event with it.
     */
    public void init(Application app, final String appId, String mCodeBaseVersion, LPPrintLogListener printLogListener) {
        LPLogRecordUtil.setListener(printLogListener);
        LPLogRecordUtil.i("init: appid = " + appId + " codeBaseVersion = " + mCodeBaseVersion);
        mConnectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        mAppId = appId;
        this.mCodeBaseVersion = mCodeBaseVersion;
        statisticsDBHelper = new StatisticsDBHelper(DBHelper.me(app));
        application = app;
        isSwitchDebug = isSwitchDebug();
        statisticModel = new StatisticModel(app);
        try {
            // If labelRes does not resolve, the NotFoundException is caught and mAppName stays
            // unset, so the fallback below applies.
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            mVersionCode = packageInfo.versionCode + "";
            mAppName = app.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // The app name also names the external log directories, so it must never be empty.
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = "unknow";
        }
        mUUID = ToolUtils.ReadConfigStringData(app, "UUID_KEY", "");
        if (TextUtils.isEmpty(mUUID)) {
            mUUID = ToolUtils.randomHexString(16);
            ToolUtils.WriteConfigData(app, "UUID_KEY", mUUID);
        }
        LPLogRecordUtil.d("init: versionCode = " + mVersionCode + " appName = " + mAppName + " uuid = " + mUUID);
        // Passing true reads cached settings first and contacts the server only when they have
        // expired.
        getAwsMsg(true);
        onAppStart();
        // Must run after the database helper exists; rows left in the connection buffers mean the
        // previous process ended mid-attempt.
        getFailUploadModel();
        registerActivityLifecycleCallbacks();
        // A delay of 0 runs checkReports as soon as the main looper handles the message; the
        // handler then reschedules every 30 minutes.
        startReportCheckTimer(0);
    }

    /**
     * Created on first use; one thread means now-uploads run one after another and never send the
     * same rows in parallel.
     */
    private ExecutorService getNowReportThread() {
        if (mNowReportThread == null)
            mNowReportThread = Executors.newSingleThreadExecutor();
        return mNowReportThread;
    }

    private ExecutorService getFeedbackThread() {
        if (mFeedbackThread == null)
            mFeedbackThread = Executors.newSingleThreadExecutor();
        return mFeedbackThread;
    }

    /**
     * Serializes building of immediate events so reads and clearing of the connection buffers
     * cannot interleave between two callers.
     */
    private Lock mNowReportLock = new ReentrantLock();

    /**
     * Wraps the event in a common envelope, saves it as a "now" row and, when online, schedules
     * nowReport; offline rows stay stored until the timer or a later event flushes them.
     */
    public void ReportRecord_now(final String level, final String type, final Map<String, Object> data) {
        mNowReportLock.lock();
        try {
            printDebugLog("ReportRecord_now: level = " + level + " type = " + type + "\nparams = " + JsonUtils.toJson(data));
            // Events with an empty type or while collection is off are dropped; the finally block
            // still releases the lock on this early return.
            if (!isCollect || TextUtils.isEmpty(type)) {
                LPLogRecordUtil.d("ReportRecord_now: Collect = " + isCollect);
                return;
            }
            final LocalEventData localEventData = new LocalEventData();
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("formatVersion", "3");
            mapData.put("uuid", mUUID);
            mapData.put("origin", "android");
            mapData.put("currentTime", ToolUtils.getNowTime());
            mapData.put("action", type);
            mapData.put("level", level);
            // Folds every buffered Bluetooth step into the payload and clears the buffer for the
            // next attempt. Example: level "INFO" with buffered levels [INFO, WARNING] is stored
            // as "WARNING", because any buffered WARNING raises the event level.
            if (type.equals("BLEConnectSuccess") || type.equals("BLEConnectFail")) {
                List<BLEConnectModel> modelList = statisticsDBHelper.queryAllModelData();
                List<String> levelList = statisticsDBHelper.queryAllModelLevel();
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("payload", modelList);
                paramsMap.put("destVersion", ToolUtils.getBLEVersion(application));
                String module = statisticsDBHelper.queryLastModule();
                if (levelList.contains("WARNING")) {
                    mapData.put("level", "WARNING");
                }
                mapData.put("module", module);
                mapData.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                mapData.put("data", paramsMap);
                statisticsDBHelper.removeUploadModel();
            } else if (type.equals("DirectLinkSuccess") || type.equals("DirectLinkFail")) {
                removeAllObservable();
                List<ActionMoudleBean> directModelList = statisticsDBHelper.queryAllDirectModelData();
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("payload", directModelList);
                paramsMap.put("destVersion", ToolUtils.getDirectVersion(application));
                mapData.put("module", statisticsDBHelper.queryLastModule());
                mapData.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                mapData.put("data", paramsMap);
                statisticsDBHelper.removeDirectModel();
            } else {
                mapData.put("module", "");
                if (data != null) {
                    mapData.put("data", data);
                    if (data.containsKey("deviceID")) {
                        mapData.put("deviceUid", data.get("deviceID") + "");
                    } else {
                        mapData.put("deviceUid", "");
                    }
                } else {
                    mapData.put("deviceUid", "");
                }
            }
            localEventData.setReport_type("now");
            // The creation time in milliseconds is the key nowReport and delayReport use to delete
            // the row after a successful send.
            localEventData.setReport_date(System.currentTimeMillis() + "");
            // Stored as JSON text; getUploadReports parses it back to read "action" when deciding
            // whether to upload or delete the row.
            localEventData.setReport_content(JsonUtils.toJson(mapData));
            statisticsDBHelper.addLocalEventData(localEventData);
            if (isNetworkConnected()) {
                nowReport();
            } else {
                LPLogRecordUtil.d("ReportRecord_now: network not connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_now: error = " + e.getMessage());
        } finally {
            mNowReportLock.unlock();
        }
    }

    /**
     * Separate from the now lock, so delayed and immediate events can be recorded at the same
     * time.
     */
    private Lock mDelayReportLock = new ReentrantLock();

    /**
     * Builds a slimmer envelope than ReportRecord_now, with no level, module or deviceUid, and
     * omits "data" when the map is null; rows are sent only once enough accumulate.
     */
    public void ReportRecord_delay(final String level, final String type, final Map<String, String> data) {
        mDelayReportLock.lock();
        try {
            printDebugLog("ReportRecord_delay: level = " + level + " type = " + type + "\nparams = " + JsonUtils.toJson(data));
            if (!isCollect || TextUtils.isEmpty(type)) {
                LPLogRecordUtil.d("ReportRecord_delay: Collect = " + isCollect);
                return;
            }
            final LocalEventData localEventData = new LocalEventData();
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("formatVersion", "3");
            mapData.put("uuid", mUUID);
            mapData.put("origin", "android");
            mapData.put("currentTime", ToolUtils.getNowTime());
            mapData.put("action", type);
            if (data != null) {
                mapData.put("data", data);
            }
            localEventData.setReport_type("delay");
            localEventData.setReport_date(System.currentTimeMillis() + "");
            localEventData.setReport_content(JsonUtils.toJson(mapData));
            statisticsDBHelper.addLocalEventData(localEventData);
            if (isNetworkConnected()) {
                delayReport();
            } else {
                LPLogRecordUtil.d("ReportRecord_delay: network not connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_delay: error = " + e.getMessage());
        } finally {
            mDelayReportLock.unlock();
        }
    }

    /**
     * Returns false when init has not set the manager or when no active network exists.
     */
    private boolean isNetworkConnected() {
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Reads the persisted debug flag from default preferences and treats a missing key as off;
     * needs application to be set.
     */
    private boolean isSwitchDebug() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        if (preferences != null && preferences.contains(TRACKING_SWITCH_DEBUG)) {
            return preferences.getBoolean(TRACKING_SWITCH_DEBUG, false);
        }
        return false;
    }

    /**
     * Lazily created single-thread executor that keeps delayed uploads in order, separate from the
     * now executor.
     */
    private ExecutorService getDelayReportThread() {
        if (mDelayReportThread == null)
            mDelayReportThread = Executors.newSingleThreadExecutor();
        return mDelayReportThread;
    }

    /**
     * Sends delayed rows only when at least 20 eligible ones exist. Example: 15 eligible rows are
     * left in place for a later flush, while 250 send the first 200. Rows are deleted only after
     * reportEvents returns true, so a failed send keeps them for retry.
     */
    private void delayReport() {
        getDelayReportThread().execute(new Runnable() {
            @Override
            public void run() {
                boolean isSubmit;
                List<LocalEventData> localEventDataList = statisticsDBHelper.queryAllLocalEventData("delay");
                if (localEventDataList.isEmpty()) {
                    return;
                }
                // Besides filtering, this call permanently deletes stored rows whose action is not
                // whitelisted.
                List<LocalEventData> pushEventDatas = getUploadReports(localEventDataList);
                if (!pushEventDatas.isEmpty() && pushEventDatas.size() >= SAVE_COUNT) {
                    isSubmit = statisticModel.reportEvents(pushEventDatas);
                    if (isSubmit) {
                        printDebugLog("upload delay report: success\nparams = " + JsonUtils.toJson(pushEventDatas));
                        for (LocalEventData localEventData : pushEventDatas) {
                            statisticsDBHelper.removeLocalEventData(localEventData.getReport_date());
                        }
                    }
                }
            }
        });
    }

    /**
     * Splits stored rows into whitelisted ones to send and others to delete. Rows with empty
     * content, an unparsable body or no "action" are skipped and stay stored. If the whitelist is
     * empty, every parsable row is deleted.
     */
    private List<LocalEventData> getUploadReports(List<LocalEventData> localEventDataList) {
        List<LocalEventData> uploadEventDatas = new ArrayList<>();
        for (LocalEventData localEventData : localEventDataList) {
            if (localEventData == null || TextUtils.isEmpty(localEventData.getReport_content())) {
                continue;
            }
            Map<String, Object> mapData = JsonUtils.parseList(localEventData.getReport_content(), new TypeToken<Map<String, Object>>() {
            });
            if (mapData == null) {
                continue;
            }
            Object action = mapData.get("action");
            if (action == null) {
                continue;
            }
            if (isAppLevelAction(action.toString())) {
                uploadEventDatas.add(localEventData);
            } else {
                statisticsDBHelper.removeLocalEventData(localEventData.getReport_date());
            }
        }
        // Returns a view of the first 200 rows; for example 230 eligible rows send 200 and the
        // other 30 wait for the next run.
        if (uploadEventDatas.size() > SAVE_COUNT * 10) {
            return uploadEventDatas.subList(0, SAVE_COUNT * 10);
        }
        return uploadEventDatas;
    }

    /**
     * Unlike delayReport there is no minimum, so even one eligible row is sent at once; rows are
     * removed only after a successful send.
     */
    private void nowReport() {
        getNowReportThread().execute(new Runnable() {
            @Override
            public void run() {
                boolean isSubmit;
                List<LocalEventData> pushEventDatas;
                List<LocalEventData> localEventDataList = statisticsDBHelper.queryAllLocalEventData("now");
                if (localEventDataList.isEmpty()) {
                    return;
                }
                pushEventDatas = getUploadReports(localEventDataList);
                if (pushEventDatas.isEmpty()) {
                    return;
                }
                isSubmit = statisticModel.reportEvents(pushEventDatas);
                if (isSubmit) {
                    printDebugLog("upload now report: success\nparams = " + JsonUtils.toJson(pushEventDatas));
                    for (LocalEventData localEventData : pushEventDatas) {
                        if (localEventData != null) {
                            statisticsDBHelper.removeLocalEventData(localEventData.getReport_date());
                        }
                    }
                }

            }
        });
    }

    /**
     * Tracks foreground state by counting activities. Example: A starts (0 to 1, foreground
     * event), B starts (2), A stops (1), B stops (0, background event).
     */
    private void registerActivityLifecycleCallbacks() {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activityCount == 0) {
                        onAppForeground();
                    }
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    if (activityCount == 0) {
                        if (instance != null) {
                            instance.onAppStop();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private void onAppForeground() {
        ReportRecord_now("INFO", ReportActionType.FOREGROUND_APP, null);
    }

    /**
     * Notifies observers with the "DIRECTLINK_FORE" message before recording the open-app event.
     */
    private void onAppStart() {
        MessageStatistic messageStatistic = new MessageStatistic();
        messageStatistic.setType("DIRECTLINK_FORE");
        StatisticObservable.me().notify(messageStatistic);
        ReportRecord_now("INFO", ReportActionType.OPEN_APP, null);
    }

    /**
     * Mirrors onAppStart with the "DIRECTLINK_BACK" message and a background event once no
     * activity remains started.
     */
    private void onAppStop() {
        MessageStatistic messageStatistic = new MessageStatistic();
        messageStatistic.setType("DIRECTLINK_BACK");
        StatisticObservable.me().notify(messageStatistic);
        ReportRecord_now("INFO", ReportActionType.BACKGROUND_APP, null);
    }

    /**
     * Flush entry point for the timer and for a refreshed settings response; it only submits work
     * to the executors, so it is quick on the main thread.
     */
    private void checkReports() {
        if (!isCollect) {
            LPLogRecordUtil.d("checkReports: Collect = " + isCollect);
            return;
        }
        nowReport();
        delayReport();
    }

    /**
     * Empties both connection buffers; a new Bluetooth or direct-link attempt clears both, not
     * only its own.
     */
    private void clearCacheModel() {
        if (statisticsDBHelper != null) {
            statisticsDBHelper.removeUploadModel();
            statisticsDBHelper.removeDirectModel();
        }
    }

    /**
     * Each non-empty buffer gets an ERROR step with module "appKill" and the current time as
     * payload; passing it to AddModule or AddMoudle_Direct triggers the matching failure event,
     * which carries the old steps and clears the buffer.
     */
    private void getFailUploadModel() {
        List<BLEConnectModel> list = statisticsDBHelper.queryAllModelData();
        if (list != null && list.size() > 0) {
            BLEConnectModel connect = new BLEConnectModel();
            connect.setLevel("ERROR");
            connect.setModule("appKill");
            connect.setPayload(ToolUtils.getNowTime());
            AddModule(connect);
        }

        List<ActionMoudleBean> lists = statisticsDBHelper.queryAllDirectModelData();
        if (lists != null && lists.size() > 0) {
            ActionMoudleBean module = new ActionMoudleBean();
            module.setLevel("ERROR");
            module.setModule("appKill");
            module.setPayload(ToolUtils.getNowTime());
            AddMoudle_Direct(module);
        }
    }

    /**
     * Every step is stored first. "startSearch" clears both buffers, removing the row just added,
     * then re-adds it so it opens the new attempt. A "version" payload is parsed as JSON and its
     * "version" value, or empty when absent, becomes destVersion. Any other ERROR step sends
     * BLEConnectFail at once.
     */
    public void AddModule(BLEConnectModel model) {
        statisticsDBHelper.addUploadModel(model);
        if (model.getModule().equals("startSearch")) {
            clearCacheModel();
            statisticsDBHelper.addUploadModel(model);
            removeAllObservable();
            startConnectBLE();
        } else if (model.getModule().equals("cancelBLEConnect")) {
            removeAllObservable();
        } else if (model.getModule().equals("version")) {
            try {
                JSONObject obj = new JSONObject(model.getPayload() + "");
                String version = "";
                if (!obj.isNull("version")) {
                    version = obj.getString("version");
                }
                ToolUtils.setBLEVersion(application, version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (model.getLevel().equals("ERROR")) {
            ReportRecord_now("ERROR", "BLEConnectFail", null);
        }

    }

    /**
     * Same buffering as AddModule for direct links: "startConnectDirect" resets observers and
     * buffers and re-adds itself, "connectAP" adds the direct-link observer, and an ERROR step of
     * another module sends DirectLinkFail at once.
     */
    public void AddMoudle_Direct(ActionMoudleBean model) {
        statisticsDBHelper.addDirectModel(model);
        if (model.getModule().equals("startConnectDirect")) {
            removeAllObservable();
            clearCacheModel();
            statisticsDBHelper.addDirectModel(model);
            startConnectDirect();
        } else if (model.getModule().equals("connectAP")) {
            startDirectLink();
        } else if (model.getModule().equals("cancelConnectDirect")) {
            removeAllObservable();
        } else if (model.getModule().equals("version")) {
            try {
                // A malformed payload is logged and ignored, leaving the stored version unchanged.
                JSONObject obj = new JSONObject(model.getPayload() + "");
                String version = "";
                if (!obj.isNull("version")) {
                    version = obj.getString("version");
                }
                ToolUtils.setDirectVersion(application, version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (model.getLevel().equals("ERROR")) {
            ReportRecord_now("ERROR", "DirectLinkFail", null);
        }
    }

    /**
     * Observers are registered by name on the shared observable; removeAllObservable drops every
     * one, Bluetooth and direct-link alike.
     */
    private void startConnectBLE() {
        StatisticObservable.me().add("BLECONNECT", new BLEObserver());
    }

    private void startConnectDirect() {
        StatisticObservable.me().add("DIRECTLINK_FORE_OR_BACK", new DirectLinkForeOrBackObserver());
    }

    public void startDirectLink() {
        StatisticObservable.me().add("DIRECTLINK", new DirectLinkObserver());
    }

    /**
     * Forwards a message to all registered observers on the shared observable.
     */
    public void notifyDirectLink(MessageStatistic statistic) {
        StatisticObservable.me().notify(statistic);
    }

    public void removeAllObservable() {
        StatisticObservable.me().removeAll();
    }

    /**
     * Stored through ToolUtils and read back as deviceUid for Bluetooth and direct-link events.
     */
    public void SetNowOptionDevice(String nowOptionDevice) {
        ToolUtils.setNowOptionDevice(application, nowOptionDevice);
    }

    /**
     * A null fileKey skips the report, but the empty key from a failed credential request is still
     * sent. logSize is divided by 1024 with integer division, so 5000 bytes becomes 4. Callers
     * pass "1" as type for credential-request outcomes and "2" for transfer outcomes, with result
     * "1" or "0".
     */
    final void reportUploadLogs(final String result, final String fileKey, final String confirmID, final long duration, final long logSize, final int code,
                                final String msg, final String type) {
        if (fileKey == null) {
            return;
        }
        final Map<String, Object> reportParamsMap = new HashMap<>();
        reportParamsMap.put("confirmID", confirmID);
        reportParamsMap.put("duration", duration);
        reportParamsMap.put("logSize", logSize / 1024);
        reportParamsMap.put("uuid", mUUID);
        reportParamsMap.put("fileKey", fileKey);
        reportParamsMap.put("result", result);
        reportParamsMap.put("code", code);
        reportParamsMap.put("message", msg);
        reportParamsMap.put("type", type);
        ReportRecord_now("INFO", ReportActionType.UPLOAD_LOG, reportParamsMap);
    }

    /**
     * Lock plus flag allow only one settings request at a time. With isInit true, cached settings
     * are applied at once and the server is asked only when they have expired; with false,
     * isExpire stays true and a request is always sent. A missing app id skips the request.
     */
    public void getAwsMsg(boolean isInit) {
        mGetAwsMsgLock.lock();
        try {
            if (isAwsMsgRequesting) {
                return;
            }
            isAwsMsgRequesting = true;
            boolean isExpire = true;
            if (isInit) {
                DeviceBackData.ApiBean.DataBean dataBean = ToolUtils.ReadAwsMsg(application);
                isExpire = ToolUtils.isExpire(dataBean);
                setCollect(dataBean);
                setAppLevelActions(dataBean);
            }
            // Example: fresh cached settings at init give isExpire false, so the cache stays in
            // effect and the flag is cleared here.
            if (!isExpire || TextUtils.isEmpty(mAppId)) {
                LPLogRecordUtil.d("getAwsMsg: isExpire = " + isExpire + " appId = " + mAppId);
                isAwsMsgRequesting = false;
                return;
            }
            String url = getLocalUrl();
            statisticModel.initDevice(url, new InitDeviceBean("android", mVersionCode, mAppName, Build.VERSION.RELEASE, Build.MODEL, mUUID,
                    DEVICE_DATA_VERSION, mSdkVersion, mAppId, mCodeBaseVersion), new OnUpDeviceListener() {
                @Override
                public void onSuccess(DeviceBackData deviceBackData) {
                    try {
                        // Only a response whose message contains "success" and has data updates
                        // the cache, the collection switch and the whitelist; otherwise the
                        // previous settings remain.
                        if (deviceBackData != null && deviceBackData.getMessage() != null && deviceBackData.getMessage().contains("success")) {
                            DeviceBackData.ApiBean.DataBean dataBean = deviceBackData.getApi().getData();
                            if (dataBean != null) {
                                ToolUtils.saveAwsMsg(application, dataBean);
                                setCollect(dataBean);
                                setAppLevelActions(dataBean);
                                // During init the timer started at the end of init performs the
                                // first flush, so only later refreshes flush here with the new
                                // whitelist.
                                if (!isInit) {
                                    checkReports();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LPLogRecordUtil.d("getAwsMsg: initDevice: onSuccess error = " + e.getMessage());
                    }
                    isAwsMsgRequesting = false;
                }

                @Override
                public void onError(String msg) {
                    LPLogRecordUtil.d("getAwsMsg: initDevice: error = " + msg);
                    isAwsMsgRequesting = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("getAwsMsg: error = " + e.getMessage());
            isAwsMsgRequesting = false;
        } finally {
            mGetAwsMsgLock.unlock();
        }
    }

    /**
     * Remote value 1 enables collection and any other value disables it; a null bean leaves the
     * current state.
     */
    private void setCollect(DeviceBackData.ApiBean.DataBean dataBean) {
        if (dataBean != null) {
            isCollect = dataBean.getXZentaliaCollect() == 1;
        }
    }

    private Lock mGetAwsMsgLock = new ReentrantLock();

    private static final int DEVICE_DATA_VERSION = 3;

    /**
     * Chooses the debug or production settings endpoint from the current switch value.
     */
    private String getLocalUrl() {
        String originUrl;
        if (isSwitchDebug) {
            originUrl = "https://api-dev.statistics.example/datav2/app/device/info";
        } else {
            originUrl = "https://api.statistics.example/datav2/app/device/info";
        }
        return originUrl;
    }

    /**
     * Uses the "deviceID" key so ReportRecord_now copies it into the envelope's deviceUid.
     */
    public void startPlayMusic(MusicServiceBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("isLogin", bean.getIsLogin());
        map.put("deviceID", bean.getDeviceUid());
        map.put("userID", bean.getUserId());
        map.put("version", bean.getVersion());
        map.put("source", bean.getSource());
        ReportRecord_now("INFO", ReportActionType.MUSIC_SERVICE, map);
    }

    public void closeDB() {
        if (statisticsDBHelper != null) {
            statisticsDBHelper.StatisticCloseDB();
        }
    }

    /**
     * Persists the flag asynchronously, updates it in memory and, when init has supplied an app
     * id, clears the in-flight flag and requests settings from the endpoint for the new mode,
     * which flushes on success.
     */
    public void setSwitchDebug(boolean switchDebug, Context context) {
        LPLogRecordUtil.d("setSwitchDebug: switchDebug = " + switchDebug);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TRACKING_SWITCH_DEBUG, switchDebug);
        editor.apply();
        isSwitchDebug = switchDebug;
        if (!TextUtils.isEmpty(mAppId)) {
            isAwsMsgRequesting = false;
            getAwsMsg(false);
        }
    }

    /**
     * Validates params, mutates the caller's map by adding confirmationID and sdkVersion and
     * possibly replacing FILE_PATH, then hands copy, encrypt, zip and upload to a new thread.
     * Every failure reaches the listener through onFeedbackFailed; being offline also reports
     * "null params".
     */
    public synchronized void beginUpload(final Map<String, String> params, final OnUpLoadLogListener listener) {
        if (params == null || !isNetworkConnected()) {
            onFeedbackFailed(new Exception("null params"), null, listener);
            return;
        }
        if (TextUtils.isEmpty(params.get("logType"))) {
            onFeedbackFailed(new Exception("null log type"), null, listener);
            return;
        }
        try {
            final UploadLogData uploadLogData = new UploadLogData();
            //生成confirmationID
            final String id = Integer.toHexString((int) (Math.random() * 0xFFFF + 1));
            params.put("confirmationID", id);
            if (TextUtils.isEmpty(params.get("FILE_PATH"))) {
                onFeedbackFailed(new Exception("null file path"), null, listener);
                return;
            }
            String error = null;
            // A missing file does not stop the upload: the error text depends on the write-storage
            // permission, is written through PrintLogsUtil under the app's "Log" directory, and
            // that directory becomes FILE_PATH instead.
            if (!new File(params.get("FILE_PATH")).exists()) {
                int result = ContextCompat.checkSelfPermission(application.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    error = "The file in the path does not exist";
                } else {
                    error = "No read and write permissions";
                }
            }
            if (!TextUtils.isEmpty(error)) {
                PrintLogsUtil.init(application.getApplicationContext(), getAppLogDirPath(mAppName + "Log") + "App");
                PrintLogsUtil.d("Upload", error);
                params.put("FILE_PATH", getAppLogDirPath(mAppName + "Log"));
            }
            params.put("sdkVersion", mSdkVersion);
            uploadLogData.setUploadParams(params);
            //格式 S3Logs/uuid/logType/时间戳/zip/log.zip
            final String zipDir = getAppLogDirPath(mAppName) + "S3Logs" + File.separator + params.get("uuid") + File.separator + params.get("logType") + File.separator + System.currentTimeMillis() + File.separator;
            final String s3LogDir_zip = zipDir + "zip" + File.separator + "log.zip";
            // Copies go into this encrypt folder (crash logs in a "Crash" subfolder), and the zip
            // is built from the whole folder.
            final String newFilePath = zipDir + "encrypt" + File.separator;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String encryptPath = newFilePath;
                        if ("app_crash".equalsIgnoreCase(params.get("logType"))) {
                            encryptPath += "Crash" + File.separator;
                        }
                        long fileTime = System.currentTimeMillis();
                        ToolUtils.copy(params.get("FILE_PATH"), encryptPath);
                        LPLogRecordUtil.d("copy log file cost = " + (System.currentTimeMillis() - fileTime));
                        fileTime = System.currentTimeMillis();
                        //加密
                        StatisticsAESHelper helper = new StatisticsAESHelper();
                        helper.encrypt(encryptPath);
                        LPLogRecordUtil.d("encrypt cost = " + (System.currentTimeMillis() - fileTime));
                        //打成zip包
                        fileTime = System.currentTimeMillis();
                        ToolUtils.makeZIP(newFilePath, s3LogDir_zip);
                        LPLogRecordUtil.d("zip cost = " + (System.currentTimeMillis() - fileTime));
                        uploadLogData.setLogFilePath(s3LogDir_zip);
                        // Passes the app-name base directory so a completed transfer deletes the
                        // whole working tree, zip included.
                        upload(getAppLogDirPath(mAppName), uploadLogData, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFeedbackFailed(new Exception("zip error = " + e.getMessage()), null, listener);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            onFeedbackFailed(new Exception("Operation file error = " + e.getMessage()), null, listener);
        }
    }

    /**
     * Asks the server for upload details using the params as JSON, reports that step, then uploads
     * the zip with session credentials in the returned bucket and region; listener callbacks come
     * from the model or transfer callbacks, never from the calling thread's return.
     */
    private void upload(final String basePath, final UploadLogData data, final OnUpLoadLogListener listener) {
        final Map<String, String> uploadParams = data.getUploadParams();
        if (uploadParams == null) {
            onFeedbackFailed(new Exception("upload: error upload params is null"), null, listener);
            return;
        }
        statisticModel.getUpMessage(mAppName, JsonUtils.toJson(data.getUploadParams()), mUUID, new OnGetUpLoadMessageListener() {
            @Override
            public void onSuccess(UpLoadMessage message) {
                String fileKey = "";
                try {
                    // Read first so later failures in this block can report with the key; if this
                    // chain throws, the catch reports with an empty key.
                    fileKey = message.getApi().getData().getFileKey();
                    final String finalFileKey = fileKey;
                    reportUploadLogs("1", finalFileKey, uploadParams.get("confirmationID"), 0, 0, HttpURLConnection.HTTP_OK,
                            "", "1");
                    final File file = new File(data.getLogFilePath());
                    if (!file.exists() || !file.isFile()) {
                        onFeedbackFailed(new Exception("upload: null log"), null, listener);
                        return;
                    }
                    final long startTime = System.currentTimeMillis();
                    AWSCredentials awsCredentialsProvider = new BasicSessionCredentials(message.getApi().getData().getId(),
                            message.getApi().getData().getCert(), message.getApi().getData().getToken());
                    AmazonS3Client client = new AmazonS3Client(awsCredentialsProvider, Region.getRegion(message.getApi().getData().getBucketRegion()));
                    final String bucketName = message.getApi().getData().getBucketName();
                    // Size in KiB by integer division, reported to the listener as "file_size".
                    final long fileSize = file.length() / 1024;
                    TransferUtility transferUtility = TransferUtility.builder().s3Client(client).context(application).build();
                    // Metadata built from the caller's EMAIL_MSG; malformed server metadata lists
                    // or a null EMAIL_MSG throw into the catch below and fail the upload.
                    TransferObserver transferObserver = transferUtility.upload(bucketName, finalFileKey, file, convertEmailMsg(message, uploadParams.get("confirmationID"), uploadParams.get("EMAIL_MSG")));
                    transferObserver.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            LPLogRecordUtil.d("onStateChanged : id = " + id + " state = " + state);
                            // On completion, reports duration and byte count, deletes the log and
                            // working directories, then gives the listener confirmationID,
                            // downloadUrl, bucket and size; states other than COMPLETED and FAILED
                            // are only logged.
                            if (TransferState.COMPLETED == state) {
                                reportUploadLogs("1", finalFileKey, uploadParams.get("confirmationID"), System.currentTimeMillis() - startTime,
                                        file.length(), HttpURLConnection.HTTP_OK,
                                        "", "2");
                                //删除文件夹
                                FileUtil.deleteFile(getAppLogDirPath(mAppName + "Log"));
                                FileUtil.deleteFile(basePath);
                                Map<String, String> messageMap = new HashMap<>();
                                String confirmId = uploadParams.get("confirmationID");
                                messageMap.put("confirmationID", "" + confirmId);
                                messageMap.put("downloadUrl", message.getApi().getData().getDownloadUrl());
                                messageMap.put("BUCKETNAME", bucketName);
                                messageMap.put("file_size", fileSize + "");
                                LPLogRecordUtil.d("upload:  onStateChanged: success commit id = " + confirmId);
                                if (listener != null) {
                                    listener.onSuccess(messageMap);
                                }
                                mFeedbackUploading = false;
                            } else if (TransferState.FAILED == state) {
                                Map<String, String> messageMap = new HashMap<>();
                                messageMap.put("BUCKETNAME", bucketName);
                                messageMap.put("file_size", fileSize + "");
                                onFeedbackFailed(new Exception("Upload log failed"), messageMap, listener);
                                reportUploadLogs("0", finalFileKey, uploadParams.get("confirmationID"), 0, 0, 0,
                                        "TransferState = " + state, "2");
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            ex.printStackTrace();
                            reportUploadLogs("0", finalFileKey, uploadParams.get("confirmationID"), 0, 0, 0,
                                    ex.getMessage(), "2");
                            Map<String, String> messageMap = new HashMap<>();
                            messageMap.put("BUCKETNAME", bucketName);
                            messageMap.put("file_size", fileSize + "");
                            onFeedbackFailed(new Exception("setTransferListener: onError: " + ex.toString()), messageMap, listener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    reportUploadLogs("0", fileKey, uploadParams.get("confirmationID"), 0, 0, 0,
                            e.getMessage(), "2");
                    onFeedbackFailed(new Exception("s3 upload error = " + e.toString()), null, listener);
                }
            }

            @Override
            public void onFailed(Exception ex, int code) {
                ex.printStackTrace();
                reportUploadLogs("0", "", uploadParams.get("confirmationID"),
                        0, 0, code, ex.getMessage(), "1");
                onFeedbackFailed(new Exception("getUpMessage: onFailed: error code = " + code + " msg = " + ex.getMessage()), null, listener);
            }
        });
    }

    /**
     * Central failure path for log uploads: logs the message, passes the exception and optional
     * bucket and size map to the listener, and clears the uploading flag.
     */
    final void onFeedbackFailed(final Exception e, final Map<String, String> results, final OnUpLoadLogListener listener) {
        if (e != null) {
            LPLogRecordUtil.d("onFeedbackFailed:  error = " + e.getMessage());
        }
        if (listener != null) {
            listener.onFailed(e, results);
        }
        mFeedbackUploading = false;
    }

    /**
     * Returns the app's external files directory for type with a trailing separator, or an empty
     * string when storage is unavailable. Example: ".../files/AppLog" becomes ".../files/AppLog/",
     * while a path already ending in the separator is returned unchanged.
     */
    final String getAppLogDirPath(final String type) {
        File logDirFile = application.getExternalFilesDir(type);
        String logDirPath = "";
        if (logDirFile != null) {
            logDirPath = logDirFile.getAbsolutePath();
        }
        System.out.println(logDirPath);
        if (TextUtils.isEmpty(logDirPath)) {
            return "";
        }
        String end = logDirPath.length() == 1 ? logDirPath : logDirPath.substring(logDirPath.length() - 1);
        if (end.contains(File.separator)) {
            return logDirPath;
        }
        return logDirPath + File.separator;
    }

    /**
     * Builds S3 user metadata from server-given key names: list positions 0, 1 and 2 name the
     * content, subject and recipients keys. A leading "json=" is stripped before parsing. Values
     * are Base64 without line wrapping; recipients are added only when non-empty.
     */
    final ObjectMetadata convertEmailMsg(final UpLoadMessage message, final String confirmationId, final String emailMsg) {
        ObjectMetadata data = new ObjectMetadata();
        try {
            Map<String, String> map = new HashMap<>();
            String metaKey = message.getApi().getData().getS3Metadata().get(0);
            String subjectKey = message.getApi().getData().getS3Metadata().get(1);
            String toKey = message.getApi().getData().getS3Metadata().get(2);
            EmailMsg msg = JsonUtils.fromJson(emailMsg.replace("json=", ""), EmailMsg.class);
            for (int i = 0; i < msg.getParameter().size(); i++) {
                EmailMsg.ParameterBean parameterBean = msg.getParameter().get(i);
                if (parameterBean.getName().equals("content")) {
                    try {
                        Gson gson = new Gson();
                        // A JSON-object content gains ConfirmationID and a "|downloadUrl|"
                        // placeholder; any other content falls back to the plain-text block below
                        // with the same two fields.
                        Map<String, String> cMap = gson.fromJson(parameterBean.getValue(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        cMap.put("ConfirmationID", confirmationId);
                        cMap.put("DownloadUri", "|downloadUrl|");
                        String newContent = gson.toJson(cMap);
                        map.put(metaKey, Base64.encodeToString(newContent.getBytes(), Base64.NO_WRAP));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LPLogRecordUtil.d("convertContent: error =" + e.getMessage());
                        String content = "ConfirmationID:" + confirmationId + "\n\n"
                                + parameterBean.getValue() + "\n\n"
                                + "\nDownloadUri:" + "|downloadUrl|";
                        map.put(metaKey, Base64.encodeToString(content.getBytes(), Base64.NO_WRAP));
                    }
                }
                if (parameterBean.getName().equals("subject")) {
                    map.put(subjectKey, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                }
                if (parameterBean.getName().equals("recipients")) {
                    String recipients = parameterBean.getValue();
                    if (!recipients.equals("")) {
                        map.put(toKey, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                    }
                }
            }
            data.setUserMetadata(map);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LPLogRecordUtil.d("convertEmailMsg: error =" + e.getMessage());
        }
        return data;
    }

    /**
     * Rebuilds the whitelist from a JSON list of beans, merging each bean's value list. A null
     * bean keeps the old list, but an unparsable or empty list leaves it empty, and the next flush
     * then deletes every stored event.
     */
    private synchronized void setAppLevelActions(DeviceBackData.ApiBean.DataBean dataBean) {
        if (dataBean != null) {
            mAppLevelActions.clear();
            String appLevelAction = dataBean.getAppLevelAction();
            List<AppLevelActionBean> beans = JsonUtils.parseList(appLevelAction, new TypeToken<List<AppLevelActionBean>>() {
            });
            if (beans != null && !beans.isEmpty()) {
                for (AppLevelActionBean levelActionBean : beans) {
                    if (levelActionBean != null && levelActionBean.getValue() != null && !levelActionBean.getValue().isEmpty()) {
                        mAppLevelActions.addAll(levelActionBean.getValue());
                    }
                }
            }
        }
        LPLogRecordUtil.d("setAppLevelActions: " + JsonUtils.toJson(mAppLevelActions));
    }

    /**
     * Synchronized with setAppLevelActions so a flush never reads the list while it is being
     * rebuilt.
     */
    private synchronized boolean isAppLevelAction(String action) {
        return mAppLevelActions.contains(action);
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Drops any pending check first so only one timer message is ever queued, even if this is
     * called again.
     */
    private void startReportCheckTimer(long time) {
        if (mHandler.hasMessages(REPORT_CHECK_MSG)) {
            mHandler.removeMessages(REPORT_CHECK_MSG);
        }
        mHandler.sendEmptyMessageDelayed(REPORT_CHECK_MSG, time);
    }

    /**
     * Runs on the main looper; each check submits the flushes and schedules the next one 30
     * minutes later, keeping the cycle going for the life of the process.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REPORT_CHECK_MSG) {
                checkReports();
                startReportCheckTimer(REPORT_CHECK_TIME);
            }
        }
    };
}
