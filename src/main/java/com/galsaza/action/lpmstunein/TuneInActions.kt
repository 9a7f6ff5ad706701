/*
 * Runs the app side of the newTuneIn integration against the selected speaker: device login over
 * an HTTP command, pulling tokens or user info off the device, and building queue or alarm entries
 * from a chosen play list. Most entry points use the sub-device when AppConfig.isSubDevice is set
 * and the current device otherwise. Results go to private callback classes that log, report timing
 * to TrackReporter, or forward to the caller's listener. Tokens from the device are encrypted and
 * stored through saveUserInfo. Opening the index page is throttled by the shared navigating flag,
 * which a delayed task clears, and a confirmed logout reopens that page.
 */
package com.galsaza.action.lpmstunein

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.core.callback.LoginCallback
import com.musicsdk.base.callback.AmazonAuthListener
import com.j.k.f.LogUtil
import com.j.k.f.JsonUtils
import config.AppConfig
import com.zentalia.tunein.TuneInManager as LPMSTuneInManager
import com.tunein.auth.TuneInAuth
import com.tunein.net.LocationHelper
import com.common.dialog.DialogUtil
import com.zentalia.baseui.FragmentUtils
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmstuneinui.PageType
import com.zentalia.lpmstuneinui.page.FragTuneInIndex
import com.skin.SkinResources
import com.util.version.Version
import com.galsaza.action.account.AccountStatusHandler
import com.galsaza.action.calmradio.callback.CalmRadioCallback as AccountCallback
import com.galsaza.action.log.AppLogger
import com.galsaza.action.lpmslib.bean.BaseUserInfoBean
import com.galsaza.action.tuneIn.TuneInLoginHelper
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.presenter.autotrack.TrackReporter
import com.galsaza.service.DlnaServiceProviderPool
import com.galsaza.service.QueueUtils
import com.galsaza.service.callback.MapResultCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.utils.http.HttpRequestUtils
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * Being a Kotlin object, the navigating flag is one value shared by every caller in the process.
 */
object TuneInActions {

    // Prevents opening the TuneIn page again within one second
    private var navigating = false

    /**
     * The URL is the device base URL plus the token message the manager builds from the device
     * uuid; DeviceLoginCallback gets the start time so it can report elapsed milliseconds and
     * passes "OK" to the caller on success.
     */
    fun loginDevice(callback: LoginCallback?) {
        val device = if (AppConfig.isSubDevice) {
            WAApplication.instance.currentSubDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val header = HttpRequestUtils.getRequestUtils(device)
        val url = HttpRequestUtils.baseUrl(device) + LPMSTuneInManager.getInstance()
            .buildTokenMessage(device.devStatus?.uuid)
        // Taken just before sending, so the reported login time covers the whole round trip.
        val startTime = System.currentTimeMillis()
        header.sendRequest(url, DeviceLoginCallback(callback, startTime))
    }

    /**
     * TokenCallback parses the reply, stores any token through saveUserInfo and then calls
     * onSuccess("", "") or onError on the given callback.
     */
    fun fetchTokenFromDevice(callback: LoginCallback?) {
        val device = if (AppConfig.isSubDevice) {
            WAApplication.instance.currentSubDevice
        } else {
            WAApplication.instance.currentDevice
        }
        TuneInLoginHelper.requestToken(device, TokenCallback(device, callback))
    }

    /**
     * Without a DLNA helper registered for the device uuid, the listener gets an error at once and
     * no location is sent.
     */
    fun fetchUserInfo(device: DeviceItem?, listener: AmazonAuthListener?) {
        val provider = DlnaServiceProviderPool.getInstance().getDlnaHelper(device?.uuid)
        if (provider != null) {
            // Location goes out first, and the serial is set before the user info request.
            sendLocation()
            val tuneInManager = LPMSTuneInManager.getInstance()
            // With a null device, status or uuid, the serial is built from the current millisecond
            // count, so two fallbacks in different milliseconds differ.
            val sessionId = device?.devStatus?.uuid
                ?: "acmeaudio${System.currentTimeMillis()}TuneIn"
            tuneInManager.setSerial(sessionId)
            provider.getUserInfo("newTuneIn", false, UserInfoCallback(device, listener))
        } else {
            listener?.onError(Exception("null service provider"))
        }
    }

    /**
     * A "newTuneIn" stream service version of at least "1.1" decides alone: "1.2" returns true,
     * while "1.0" or no version falls through to the status flag, which counts only when it is
     * exactly "1". A null device makes both checks null and returns false.
     */
    fun isNewTuneInSupported(device: DeviceItem?): Boolean {
        val version = device?.servicesCapability?.getStreamServiceVersion("newTuneIn")
        if (version != null && Version(version).isAtLeast("1.1")) {
            return true
        }
        val fallback = device?.devStatus?.new_tunein_preset_and_alarm
        return "1" == fallback
    }

    fun showLogoutDialog(fragment: Fragment?) {
        val title = SkinResources.getString("newtuneIn_logout")
        val content = SkinResources
            .getString("newtuneIn_Would_you_like_to_log_out_")
        val negativeText = SkinResources.getString("newtuneIn_Cancel")
        // Title and confirm button use the same string key.
        val positiveText = SkinResources.getString("newtuneIn_logout")
        val listener = LogoutCallback(fragment)
        // A null fragment passes a null activity to the dialog.
        DialogUtil.showConfirmDialog(
            fragment?.activity,
            title,
            content,
            negativeText,
            positiveText,
            listener
        )
    }

    fun openTuneInPage(fragment: Fragment?) {
        // Locking on the object makes racing taps test and set the flag one at a time; only the
        // first within the window schedules the reset after 1000 ms and posts the page open to the
        // UI thread, and later calls are dropped rather than queued.
        synchronized(this) {
            if (!navigating) {
                navigating = true
                DialogUtil.postDelayed(ResetNavigatingTask, 1000)
                DialogUtil.runOnUiThread(OpenPageTask(fragment))
            }
        }
    }

    fun playTuneInItem(activity: Activity?, musicList: LPPlayMusicList?) {
        // Only the first item is used; an empty or null list, or a first item that is not a
        // TuneInPlayItem, does nothing.
        val playItem = musicList?.list?.firstOrNull() ?: return
        if (playItem is TuneInPlayItem) {
            val base = SourceItemBase()
            base.Name = if (TextUtils.isEmpty(playItem.trackName)) {
                LogUtil.defaultTrackName()
            } else {
                playItem.trackName
            }
            base.Source = "newTuneIn"
            base.SearchUrl = playItem.trackUrl
            // 1 when the account token is non-empty, 0 when it is empty or the account is null.
            base.isLogin = if (!TextUtils.isEmpty(musicList.account?.token)) 1 else 0
            base.PicUrl = playItem.trackImage
            base.userID = musicList.account?.userId ?: ""
            base.sourceVersion = "1.0"
            // The second argument is true when the track id is empty.
            QueueUtils.playLocalSource(
                base,
                TextUtils.isEmpty(playItem.trackId)
            )
            val fragmentActivity = activity as FragmentActivity
            // The play view is made visible and shown only after the item has been queued.
            FragMenuContentCT.setPlayViewVisible(fragmentActivity, true)
            FragMenuContentCT.showPlayView(fragmentActivity)
        }
    }

    /**
     * Both tokens are encrypted with LogUtil.encrypt using the serial and AppConfig.secretKey,
     * while the username and expires value are stored as given. Callers pass the device uuid as
     * serial and expires_in as expires.
     */
    fun saveUserInfo(
        serial: String?,
        username: String?,
        accessToken: String?,
        refreshToken: String?,
        expires: Long
    ) {
        val encryptedToken = LogUtil.encrypt(
            serial,
            accessToken,
            AppConfig.secretKey
        )
        val encryptedRefreshToken = LogUtil.encrypt(
            serial,
            refreshToken,
            AppConfig.secretKey
        )
        val userInfo = LPTuneInUserInfo()
        userInfo.username = username
        val auth = LPTuneInUserInfo.AuthBean()
        auth.access_token = encryptedToken
        auth.refresh_token = encryptedRefreshToken
        auth.expires = expires
        userInfo.auth = auth
        TuneInAuth.saveUserInfo(userInfo)
    }

    /**
     * The url argument is a command path appended to the device base URL; the reply is only logged
     * by FavoriteCallback.
     */
    fun sendFavoriteState(url: String) {
        val device = if (AppConfig.isSubDevice) {
            WAApplication.instance.currentSubDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val baseUrl = HttpRequestUtils.baseUrl(device)
        HttpRequestUtils.getRequestUtils(device).sendRequest(
            baseUrl + url,
            FavoriteCallback()
        )
    }

    fun selectAlarmMusic(fragment: Fragment?, musicList: LPPlayMusicList?) {
        val header = musicList?.header
        // Only a TuneInHeader carries the image, search URL and title used below; any other header
        // returns without effect.
        if (header !is TuneInHeader) return
        val playItem = AlbumInfo().apply {
            album = ""
            albumArtURI = header.imageUrl
            duration = 1000
            playUri = header.searchUrl
            title = header.headTitle
            artist = "TuneIn"
            creator = "TuneIn"
            sourceType = "newTuneIn"
        }
        val sources = ArrayList<AlbumInfo>().apply { add(playItem) }
        // The SourceItemBase only carries the name and search URL into the alarm item.
        val base = SourceItemBase().apply {
            Name = playItem.title
            Source = "newTuneIn"
            SearchUrl = playItem.playUri
            isRadio = false
        }
        val alarmClock = AlarmContextItem("newTuneIn", sources).apply {
            name = base.Name
            searchUrl = base.SearchUrl
        }
        val activity = fragment?.activity
        // When the host is not an AlarmMusicSelectActivity, the built alarm item is discarded.
        if (activity is AlarmMusicSelectActivity) {
            activity.saveAlarmItem(alarmClock)
        }
    }

    private fun sendLocation() {
        val device = if (AppConfig.isSubDevice) {
            WAApplication.instance.currentSubDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val location = LocationHelper.getInstance().lastLocation
        // Without a last known location, the error is logged and no request is sent.
        if (location == null) {
            AppLogger.AppLog.e("LPMSTuneInUI", "获取经纬度失败")
            return
        }
        // With latitude 1.5 and longitude 2.25 the path reads
        // "setTuneinLocation:latitude=1.5:longitude=2.25:serial=" followed by the uuid; a null
        // uuid is concatenated as the text "null".
        val url = HttpRequestUtils.baseUrl(device) + "setTuneinLocation:latitude=" +
            location.latitude.toString() + ":longitude=" +
            location.longitude.toString() + ":serial=" +
            device?.devStatus?.uuid
        if (TextUtils.isEmpty(url)) return
        HttpRequestUtils.getRequestUtils(device).sendRequest(
            url,
            LocationCallback()
        )
    }

    private class OpenPageTask(private val fragment: Fragment?) : Runnable {
        override fun run() {
            // Failures while clearing are printed and ignored so the index page is still added.
            try {
                FragmentUtils.clearChildFragments(fragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This local shadows the property; this.fragment below still names the host passed to
            // the constructor.
            val fragment = FragTuneInIndex().apply {
                setFromSettings(true)
                setPageType(PageType.SETTING)
            }
            // The last argument is true on phones and false on tablets.
            FragmentUtils.addChildFragment(
                this.fragment,
                fragment,
                !AppConfig.isTablet
            )
        }
    }

    /**
     * One shared instance is posted each time; it clears the flag so openTuneInPage works again
     * after the delay.
     */
    private object ResetNavigatingTask : Runnable {
        override fun run() {
            navigating = false
        }
    }

    private class LogoutCallback(
        private val fragment: Fragment?
    ) : DialogUtil.ConfirmListener {
        override fun onConfirm() {
            val device = if (AppConfig.isSubDevice) {
                WAApplication.instance.currentSubDevice
            } else {
                WAApplication.instance.currentDevice
            }
            // Loading is shown with 10000 passed as its duration before the logout request starts.
            DialogUtil.showLoading(fragment?.activity, 10000)
            AccountStatusHandler.instance.logoutSource(
                device,
                "newTuneIn",
                object : AccountCallback {
                    // Loading is dismissed before the index page is reopened through the throttled
                    // openTuneInPage, so a reopen within a second of another is dropped.
                    override fun onSuccess() {
                        DialogUtil.dismissLoading(fragment?.activity)
                        openTuneInPage(fragment)
                    }

                    override fun onError(e: Exception?) {
                        // The toast shows before loading is dismissed, and the page stays as it
                        // is.
                        LogUtil.showToast(
                            AppConfig.context,
                            SkinResources.getString("newtuneIn_Logout_Fail")
                        )
                        DialogUtil.dismissLoading(fragment?.activity)
                    }
                }
            )
        }

        /**
         * Cancelling leaves the login state and page unchanged.
         */
        override fun onCancel() {
        }
    }

    private class UserInfoCallback(
        private val device: DeviceItem?,
        private val callback: AmazonAuthListener?
    ) : MapResultCallback {
        override fun onSuccess(map: Map<*, *>?) {
            // The token cache is cleared before the result is read, so the old token is gone even
            // when the reply holds no user data.
            TuneInAuth.clearTokenCache()
            // A missing "Result" still reports success with an empty string, so the listener's
            // onSuccess does not mean a token was stored.
            val result = map?.get("Result") ?: run {
                callback?.onSuccess("")
                return
            }
            AppLogger.AppLog.info("LPMSTuneInUI", "getUserInfo: result received")
            val userInfo = JsonUtils.fromJson(
                result.toString(),
                BaseUserInfoBean::class.java
            )
            // A reply that fails to parse or has no token also reports success without saving
            // anything.
            if (userInfo == null || TextUtils.isEmpty(userInfo.token)) {
                callback?.onSuccess("")
                return
            }
            saveUserInfo(
                device?.devStatus?.uuid,
                userInfo.username,
                userInfo.token,
                userInfo.refresh_token,
                userInfo.expires_in
            )
            callback?.onSuccess("")
        }

        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.info(
                "LPMSTuneInUI",
                "getUserInfo  onFailure: ${e?.localizedMessage}"
            )
            // Only the message text is forwarded, wrapped in a new Exception; the token cache is
            // not cleared on this path.
            callback?.onError(Exception(e?.localizedMessage))
        }
    }

    private class TokenCallback(
        private val device: DeviceItem?,
        private val callback: LoginCallback?
    ) : HttpCallback() {
        override fun onSuccess(o: Any?) {
            // A reply that is not an ActionResponse, fails to parse or lacks a token skips to
            // onFailure below with an empty-message exception.
            val response = o as? ActionResponse
            if (response != null) {
                AppLogger.AppLog.info(
                    "LPMSTuneInUI",
                    "getTokenFromDevice response received"
                )
                val userInfo = JsonUtils.fromJson(
                    response.body,
                    BaseUserInfoBean::class.java
                )
                if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                    saveUserInfo(
                        device?.devStatus?.uuid,
                        userInfo.username,
                        userInfo.token,
                        userInfo.refresh_token,
                        userInfo.expires_in
                    )
                    callback?.onSuccess("", "")
                    return
                }
            }
            onFailure(Exception(""))
        }

        override fun onFailure(e: Exception?) {
            // Clearing the cache here covers both transport errors and replies without a token.
            TuneInAuth.clearTokenCache()
            AppLogger.AppLog.info(
                "LOGIN_TAG",
                "getTokenFromDevice获取token失败 e=$e"
            )
            callback?.onError(e)
        }
    }

    private class LocationCallback : HttpCallback() {
        /**
         * The location reply is only logged; nothing else reacts to it.
         */
        override fun onSuccess(o: Any?) {
            Log.d(
                "LPMSTuneInUI",
                "sendLocation result  e=" + JsonUtils.toJson(o)
            )
        }

        override fun onFailure(e: Exception?) {
            AppLogger.AppLog.info(
                "LPMSTuneInUI",
                "sendLocation result  e=$e"
            )
        }
    }

    private class DeviceLoginCallback(
        private val callback: LoginCallback?,
        private val startMillis: Long
    ) : HttpCallback() {
        override fun onSuccess(o: Any?) {
            LogUtil.info("LPMSTuneInUI", "deviceLogin : " + JsonUtils.toJson(o))
            // The caller is told first, then a login with status "0" and the elapsed time, plus a
            // music service event with the start time, are reported.
            callback?.onSuccess("OK", "")
            TrackReporter.getInstance().reportLogin(
                "TuneIn",
                "0",
                System.currentTimeMillis() - startMillis,
                ""
            )
            TrackReporter.getInstance().reportMusicService(
                true,
                "TuneIn",
                startMillis,
                "",
                ""
            )
        }

        override fun onFailure(e: Exception?) {
            AppLogger.AppLog.info(
                "LPMSTuneInUI",
                "amazonMusicDeviceLogin result  e=$e"
            )
            // The caller gets the original exception before the error code is worked out for
            // reporting.
            callback?.onError(e)
            // Falls back to "500" when the message carries no usable error code
            var errCode = "500"
            if (!TextUtils.isEmpty(e?.message) && e != null) {
                val message = e.message
                if (message != null && message.contains("#errorCode")) {
                    // The code is the text before the first "#errorCode": "401#errorCode..." gives
                    // "401", while a message starting with "#errorCode" yields an empty part and
                    // keeps "500".
                    val code = message.split("#errorCode").first()
                    if (!TextUtils.isEmpty(code)) {
                        errCode = code
                    }
                }
            }
            // Failed logins are reported with status "-1", the elapsed time and the parsed code.
            TrackReporter.getInstance().reportLogin(
                "TuneIn",
                "-1",
                System.currentTimeMillis() - startMillis,
                errCode
            )
            TrackReporter.getInstance().reportMusicService(
                true,
                "TuneIn",
                startMillis,
                errCode,
                e?.message
            )
        }
    }

    private class FavoriteCallback : HttpCallback() {
        /**
         * Both outcomes are only logged, so a failed favorite update is not surfaced to the user.
         */
        override fun onSuccess(o: Any?) {
            LogUtil.info(
                "LPMSTuneInUI",
                "sendFavoriteState : " + JsonUtils.toJson(o)
            )
        }

        override fun onFailure(e: Exception?) {
            AppLogger.AppLog.info(
                "LPMSTuneInUI",
                "sendFavoriteState error = ${e?.message}"
            )
        }
    }
}
