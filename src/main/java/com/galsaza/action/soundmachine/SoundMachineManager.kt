/*
 * Connects the app's SoundMachine screens to the current speaker device: it asks the device for
 * its stored SoundMachine user info, saves or clears that info locally, and shows either the index
 * page or the login page. openSoundMachine clears the host fragment's children, picks the sub
 * device or the main device, and calls fetchUserInfo. Its UserInfoCallback then drives
 * SoundMachineLoginCallback through onSuccess, onLoginRequired or onError. The busy flag, shared
 * with ResetBusyRunnable, drops repeated opens for one second. loginDevice sends encrypted
 * credentials and lets DeviceLoginCallback save the result, while the logout dialog logs out
 * through AccountStatusHandler and then reopens the page; playMusicList and selectForAlarm turn a
 * list's first item into a SourceItemBase for the play queue or for an alarm.
 */
package com.galsaza.action.soundmachine

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import config.AppConfig
import com.core.callback.LoginCallback
import com.base.soundmachine.UserInfoStore
import com.base.soundmachine.url.SearchUrlHelper
import com.musicsdk.base.callback.AmazonAuthListener
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import com.common.dialog.DialogUtil
import com.zentalia.baseui.FragmentUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineIndex
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin
import com.skin.SkinResources
import com.util.version.Version
import com.galsaza.action.account.AccountStatusHandler
import com.galsaza.action.calmradio.callback.CalmRadioCallback as LogoutCallback
import com.galsaza.action.log.AppLogger
import com.galsaza.action.lpmslib.soundmachine.bean.SoundMachineErrorNotify
import com.galsaza.app.WAApplication
import com.galsaza.model.SourceAlbumItem as AlarmPresetContent
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.omnia.R
import com.galsaza.service.DlnaServiceProviderPool
import com.galsaza.service.QueueUtils
import com.galsaza.service.callback.MapResultCallback
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteChangeManager as FavoriteManager
import java.util.Collections
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SoundMachineManager {

    /**
     * Tag under which every AppLogger entry in this object is written.
     */
    private const val LOG_TAG = "LPMSSoundMachineUI"
    /**
     * Source name sent with every device request here and set as the Source of every queued or
     * alarm item.
     */
    private const val SOUND_MACHINE = "SoundMachine"

    // Guards openSoundMachine against repeated calls within a short delay
    private var busy = false

    /**
     * When no helper is found for the device's uuid, the listener gets onError at once and no
     * request is sent. Otherwise the answer arrives through UserInfoCallback.
     */
    fun fetchUserInfo(
        item: DeviceItem?,
        forceRefresh: Boolean,
        listener: AmazonAuthListener?
    ) {
        val dlnaHelper =
            DlnaServiceProviderPool.getInstance().getDlnaHelper(item?.uuid)
        if (dlnaHelper != null) {
            dlnaHelper.getUserInfo(
                SOUND_MACHINE,
                forceRefresh,
                UserInfoCallback(forceRefresh, item, listener)
            )
        } else {
            listener?.onError(Exception("null service provider"))
        }
    }

    /**
     * Turns the device's answer to getUserInfo into one of three listener calls: onSuccess,
     * onLoginRequired or onError.
     */
    class UserInfoCallback(
        private val forceRefresh: Boolean,
        private val item: DeviceItem?,
        private val listener: AmazonAuthListener?
    ) : MapResultCallback {

        /**
         * A null map, a missing "Result" entry or JSON that does not parse all fall through to
         * onFailure, so the listener sees onError. A non-empty access_token saves the info under
         * the device status uuid and reports success. An empty token clears the store and reports
         * that login is required. In both cases favorites are refreshed so they follow the account
         * state.
         */
        override fun onSuccess(map: MutableMap<Any?, Any?>?) {
            if (map != null) {
                val result = map.get("Result")
                if (result != null) {
                    AppLogger.AppLog.log(LOG_TAG, "getUserInfo: result = $result")
                    val soundMachineUserInfo = JsonUtils.fromJson(
                        result.toString(),
                        SoundMachineUserInfo::class.java
                    )
                    if (soundMachineUserInfo != null) {
                        if (!TextUtils.isEmpty(soundMachineUserInfo.access_token)) {
                            // On devices below SoundMachine service 1.1 the app secret is blanked
                            // before saving, so no secret is stored for them.
                            if (!supportsAppSecret(item)) {
                                soundMachineUserInfo.app_secret = ""
                            }
                            UserInfoStore.save(soundMachineUserInfo, item?.devStatus?.uuid)
                            FavoriteManager.getInstance().refresh()
                            listener?.onSuccess("")
                        } else {
                            UserInfoStore.clear()
                            FavoriteManager.getInstance().refresh()
                            listener?.onLoginRequired("")
                        }
                        // Returning here keeps a parsed answer from also reaching the onFailure
                        // call below.
                        return
                    }
                }
            }
            onFailure(Exception("null result"))
        }

        /**
         * The listener gets a new Exception built only from the message, so the original cause and
         * stack trace are not passed on.
         */
        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.log(LOG_TAG, "getUserInfo  onFailure: " + e?.localizedMessage)
            listener?.onError(Exception(e?.localizedMessage))
        }
    }

    /**
     * Returns true only when the device reports a SoundMachine stream service version of at least
     * 1.1. For example, "1.2" gives true and "1.0" gives false. A null device, capability or
     * version gives false.
     */
    fun supportsAppSecret(item: DeviceItem?): Boolean {
        val serviceVersion =
            item?.servicesCapability?.getStreamServiceVersion(SOUND_MACHINE)
        if (serviceVersion != null) {
            val version = Version(serviceVersion)
            return version.isAtLeast("1.1")
        }
        return false
    }

    /**
     * The whole body runs under the object's lock. Setting busy and resetting it 1000 ms later
     * makes any second call within that second do nothing. Clearing the children is posted to the
     * UI thread, while the user-info request goes out at once with forceRefresh false.
     */
    fun openSoundMachine(fragment: Fragment?) {
        synchronized(this) {
            if (!busy) {
                busy = true
                DialogUtil.postDelayed(ResetBusyRunnable, 1000)

                DialogUtil.runOnUiThread(FragmentRunnable(fragment))

                // In sub-device mode the current sub device is the target, otherwise the current
                // main device.
                val amazonItem: DeviceItem? = if (AppConfig.isSubDevice) {
                    WAApplication.instance.currentSubDevice
                } else {
                    WAApplication.instance.currentDevice
                }
                fetchUserInfo(amazonItem, false, SoundMachineLoginCallback(fragment))
            }
        }
    }

    /**
     * Only the list's first item is used, and only when it is a SoundMachinePlayItem; any other
     * list does nothing. The item is marked logged in, given sourceVersion "1.0" and the list
     * account's user id, queued as the last source, and then the play view is shown. The activity
     * must be a FragmentActivity or null, because the cast throws otherwise.
     */
    fun playMusicList(activity: Activity?, list: LPPlayMusicList?) {
        if (list != null) {
            val playItem = list.list?.firstOrNull()
            if (playItem is SoundMachinePlayItem) {
                val base = SourceItemBase()
                base.Name = playItem.trackName
                base.Source = SOUND_MACHINE
                base.SearchUrl =
                    SearchUrlHelper.getInstance().buildUrl(playItem)
                base.isLogin = 1
                base.PicUrl = playItem.trackImage
                val account: LPAccount = list.account
                base.userID = account.userId
                base.sourceVersion = "1.0"
                QueueUtils.playLastSource(base)
                FragMenuContentCT.showPlayView(activity as FragmentActivity?)
            }
        }
    }

    /**
     * Builds the same kind of SoundMachine source as playMusicList, but records the list's index
     * as LastPlayIndex and wraps it with one empty AlbumInfo into an alarm item. The item is saved
     * only when the fragment's activity is an AlarmMusicSelectActivity; with any other host it is
     * built and then dropped.
     */
    fun selectForAlarm(fragment: Fragment?, list: LPPlayMusicList?) {
        if (list != null) {
            val playItem = list.list?.firstOrNull()
            if (playItem is SoundMachinePlayItem) {
                val base = SourceItemBase()
                base.Name = playItem.trackName
                base.Source = SOUND_MACHINE
                base.SearchUrl =
                    SearchUrlHelper.getInstance().buildUrl(playItem)
                base.isLogin = 1
                base.LastPlayIndex = list.index.toString()
                val presetContent: AlarmPresetContent =
                    AlarmPresetContent(base, Collections.singletonList(AlbumInfo()))
                val item = AlarmContextItem(SOUND_MACHINE, presetContent)
                item.name = base.Name

                if (fragment != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        if (activity is AlarmMusicSelectActivity) {
                            activity.saveAlarmItem(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * The defaults are the notify's error message as body, Cancel and Continue buttons, and an
     * empty heading. Error types other than playback and competition keep these defaults.
     */
    fun showPlayError(activity: FragmentActivity?, notify: SoundMachineErrorNotify?) {
        var title: String? = notify?.playLoad?.error_message
        var negative: String? = AppConfig.getString(R.string.SoundMachine_Cancel)
        var positive: String? = AppConfig.getString(R.string.SoundMachine_Continue)
        var heading = ""
        var competition = false

        when {
            "playback" == notify?.errorType -> {
                val skip = notify?.playLoad?.skip
                if (!TextUtils.isEmpty(skip)) {
                    heading = AppConfig.getString(R.string.SoundMachine_Skip)
                    title =
                        AppConfig.getString(R.string.SoundMachine_Skipping_is_limited_to_6_skips_per_hour)
                    positive = AppConfig.getString(R.string.SoundMachine_Cancel)
                } else {
                    heading = notify?.playLoad?.error_code ?: ""
                    positive = AppConfig.getString(R.string.SoundMachine_OK)
                }
                negative = null
            }
            "competition" == notify?.errorType -> {
                competition = true
                heading =
                    AppConfig.getString(R.string.SoundMachine_Do_you_need_to_reply_to_play__)
            }
        }

        DialogUtil.showConfirmDialog(
            activity,
            heading,
            title,
            negative,
            positive,
            object : DialogUtil.ConfirmListener {
                override fun onCancel() {
                }

                // Acts only for competition. It shows a loading dialog and forces a user-info
                // refresh of the current main device, even in sub-device mode. Every outcome just
                // hides the loading dialog again.
                override fun onConfirm() {
                    if (competition) {
                        DialogUtil.showLoading(
                            activity,
                            true,
                            10000,
                            SkinResources.getString("setting_Please_wait")
                        )
                        val device: DeviceItem? = WAApplication.instance.currentDevice

                        fetchUserInfo(device, true, object : AmazonAuthListener {
                            override fun onError(error: Exception?) {
                                error?.printStackTrace()
                                DialogUtil.showLoading(activity, false, 10000, "")
                            }

                            override fun onLoginRequired(message: String?) {
                                DialogUtil.showLoading(activity, false, 10000, "")
                            }

                            override fun onSuccess(message: String?) {
                                DialogUtil.showLoading(activity, false, 10000, "")
                            }

                        })
                    }
                }
            })
    }

    /**
     * The target device is chosen the same way as in openSoundMachine. The password is encrypted
     * with the device status uuid before sending, and the fourth argument is always empty. The
     * answer is handled by DeviceLoginCallback.
     */
    fun loginDevice(account: LPAccount, callback: LoginCallback?) {
        val item: DeviceItem? = if (AppConfig.isSubDevice) {
            WAApplication.instance.currentSubDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val dlnaHelper = DlnaServiceProviderPool.getInstance().getDlnaHelper(item?.uuid)
        if (dlnaHelper == null) {
            callback?.onError(Exception("null service provider"))
            return
        }
        dlnaHelper.loginWithCredentials(
            SOUND_MACHINE,
            account.userName,
            LogUtil.encrypt(item?.devStatus?.uuid,  account.userPassword,AppConfig.context),
            "",
            DeviceLoginCallback(item, callback)
        )
    }

    /**
     * Shows a Cancel / Logout dialog; the logout itself happens in
     * LogoutConfirmListener.onConfirm.
     */
    fun confirmLogout(fragment: Fragment?) {
        val message = AppConfig.getString(R.string.SoundMachine_Would_you_like_to_log_out_)
        val cancel = AppConfig.getString(R.string.SoundMachine_Cancel)
        val ok = AppConfig.getString(R.string.SoundMachine_Logout)
        DialogUtil.showConfirmDialog(
            fragment?.activity,
            null,
            message,
            cancel,
            ok,
            LogoutConfirmListener(fragment)
        )
    }

    /**
     * Unlike UserInfoCallback, an empty access_token here counts as a failure rather than login
     * required, and favorites are not refreshed. On success the callback gets the raw Result
     * string and the device status uuid.
     */
    class DeviceLoginCallback(
        private val item: DeviceItem?,
        private val callback: LoginCallback?
    ) :
        MapResultCallback {
        override fun onSuccess(map: MutableMap<Any?, Any?>?) {
            if (map != null) {
                val result = map.get("Result")
                if (result != null) {
                    AppLogger.AppLog.log(LOG_TAG, "soundMachineDeviceLogin: result = $result")
                    val soundMachineUserInfo = JsonUtils.fromJson(
                        result.toString(),
                        SoundMachineUserInfo::class.java
                    )
                    if (soundMachineUserInfo != null && !TextUtils.isEmpty(soundMachineUserInfo.access_token)) {
                        // The same 1.1 version rule as in UserInfoCallback decides whether the app
                        // secret is kept.
                        if (!supportsAppSecret(item)) {
                            soundMachineUserInfo.app_secret = ""
                        }
                        UserInfoStore.save(soundMachineUserInfo, item?.devStatus?.uuid)
                        callback?.onSuccess(result.toString(), item?.devStatus?.uuid)
                        return
                    }
                }
            }
            onFailure(Exception("soundMachineDeviceLogin error null result..."))
        }

        /**
         * Unlike UserInfoCallback.onFailure, the original throwable is kept as the cause of the
         * exception passed on.
         */
        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.log(LOG_TAG, "soundMachineDeviceLogin  onFailure: " + e?.localizedMessage)
            callback?.onError(Exception(e))
        }

    }

    // Re-enables openSoundMachine after the delay
    object ResetBusyRunnable : Runnable {
        override fun run() {
            busy = false
        }
    }

    /**
     * Each outcome first hides the loading dialog. Success adds the index page and login required
     * adds the login page, both as removable children of the fragment; an error only prints the
     * stack trace.
     */
    class SoundMachineLoginCallback(private val fragment: Fragment?) :
        AmazonAuthListener {
        override fun onSuccess(message: String?) {
            WAApplication.instance.showLoading(fragment?.activity, false, "")
            val frag = FragSoundMachineIndex()
            frag.setRemovable(true)
            FragmentUtils.addChildFragment(fragment, frag, false)
        }

        override fun onError(error: Exception?) {
            error?.printStackTrace()
            WAApplication.instance.showLoading(fragment?.activity, false, "")
        }

        override fun onLoginRequired(message: String?) {
            WAApplication.instance.showLoading(fragment?.activity, false, "")
            val frag = FragSoundMachineLogin()
            frag.setRemovable(true)
            FragmentUtils.addChildFragment(fragment, frag, false)
        }
    }

    /**
     * Any exception from clearing the children is caught and printed, so the posted task does not
     * end with an exception on the UI thread.
     */
    class FragmentRunnable(private val fragment: Fragment?) : Runnable {
        override fun run() {
            try {
                FragmentUtils.clearChildFragments(fragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * On confirm the loading dialog is shown and the SoundMachine source is logged out on the
     * current sub device or main device. On success the page is reopened through openSoundMachine.
     * If that happens within a second of an earlier open, the busy guard makes the reopen do
     * nothing. On error a toast is shown and loading is dismissed.
     */
    class LogoutConfirmListener(private val fragment: Fragment?) :
        DialogUtil.ConfirmListener {
        override fun onConfirm() {
            val item: DeviceItem? =
                if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice

            DialogUtil.showLoading(fragment?.activity, 10000)
            AccountStatusHandler.instance.logoutSource(
                item,
                SOUND_MACHINE,
                object : LogoutCallback {
                    override fun onSuccess() {
                        DialogUtil.dismissLoading(fragment?.activity)
                        openSoundMachine(fragment)
                    }

                    override fun onError(error: Exception?) {
                        LogUtil.showToast(
                            AppConfig.context,
                            AppConfig.getString(R.string.SoundMachine_Log_out_failed)
                        )
                        DialogUtil.dismissLoading(fragment?.activity)
                    }
                })
        }

        override fun onCancel() {
        }
    }
}
