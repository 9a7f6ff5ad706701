/*
 * Runs the Deezer account lifecycle on the selected playback device: credential login, user-info
 * refresh, logout confirmation, the login page, and starting a Deezer list. Login and user-info
 * requests go through the DLNA helper found by the device uuid. The private MapResultCallback
 * classes parse the reply's "Result" entry as JSON into DeezerUserInfo, stamp it with the device's
 * status fields and store it in DeezerAccountStore before notifying the caller. A successful
 * logout reopens the login page, and the loginInProgress flag stops repeated calls from stacking
 * login pages.
 */
package com.galsaza.action.deezer.login

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.common.account.DeezerAccountStore
import com.core.callback.LoginCallback
import config.AppConfig
import com.common.dialog.DialogUtil
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import com.musicsdk.base.callback.AmazonAuthListener
import com.zentalia.baseui.FragmentUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin
import com.galsaza.action.account.AccountStatusHandler
import com.galsaza.action.calmradio.callback.CalmRadioCallback
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.omnia.R
import com.galsaza.service.DlnaServiceProviderPool
import com.galsaza.service.QueueUtils
import com.galsaza.service.callback.MapResultCallback
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteChangeManager as FavoriteMenuManager

object DeezerLoginHelper {

    /**
     * True for about one second after showLoginPage opens a login page; any showLoginPage call in
     * that window returns without doing anything.
     */
    private var loginInProgress = false

    /**
     * The credentials are sent to the target device, which performs the login, and the reply
     * arrives asynchronously in DeviceLoginCallback. In sub-device mode the current sub-device is
     * the target, otherwise the current device.
     */
    fun login(account: LPAccount, loginCallback: LoginCallback?) {
        val deviceItem: DeviceItem? =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        val helper = DlnaServiceProviderPool.getInstance().getDlnaHelper(deviceItem?.uuid)
        // With no helper for the uuid, the error is reported at once and nothing is sent.
        if (helper == null) {
            loginCallback?.onError(Exception("null service provider"))
            return
        }
        // The password is passed through LogUtil.encrypt, keyed by the device status uuid and the
        // app context, before it is sent; the last string argument is sent empty.
        helper.loginWithCredentials(
            "Deezer2",
            account.userName,
            LogUtil.encrypt(
                deviceItem?.devStatus?.uuid,
                account.userPassword,
                AppConfig.context
            ),
            "", DeviceLoginCallback(deviceItem, loginCallback)
        )
    }

    /**
     * Success needs a non-null map, a non-null "Result" entry and JSON that parses to
     * DeezerUserInfo. Every other case falls through to onFailure with the same message.
     */
    private class DeviceLoginCallback(
        private val item: DeviceItem?,
        private val callback: LoginCallback?,
    ) :
        MapResultCallback {
        override fun onSuccess(pls: Map<*, *>?) {
            if (pls == null) {
                onFailure(Exception("deviceLogin error null result..."))
                return
            }
            run {
                val result = pls["Result"]
                if (result != null) {
                    AppLogger.AppLog.log("LPMSDeezerUI", "deviceLogin: result = $result")
                    val userInfo =
                        JsonUtils.fromJson<DeezerUserInfo>(result.toString(), DeezerUserInfo::class.java)
                    if (userInfo != null) {
                        // These copies record which device the account was logged in on (uuid,
                        // project, hardware, firmware, name); each is null when item or its
                        // devStatus is null.
                        userInfo.project = item?.devStatus?.project
                        userInfo.hardware = item?.devStatus?.hardware
                        userInfo.firmware = item?.devStatus?.firmware
                        userInfo.deviceName = item?.devStatus?.DeviceName
                        userInfo.uuid = item?.devStatus?.uuid
                        DeezerAccountStore.saveUserInfo(userInfo)
                        // The caller receives the raw Result string, not the parsed object,
                        // together with the device uuid.
                        callback?.onSuccess(result.toString(), item?.devStatus?.uuid)
                        return
                    }
                }
                onFailure(Exception("deviceLogin error null result..."))
            }
        }

        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.log("LPMSDeezerUI", "deviceLogin  onFailure: " + e?.localizedMessage)
            // The original throwable is kept as the cause of the new exception.
            callback?.onError(Exception(e))
        }
    }

    /**
     * 获取用户信息
     * @param di            DeviceItem信息
     * @param listener      自定义监听器
     */
    fun getUserInfo(di: DeviceItem?, listener: AmazonAuthListener?) {
        // The reply is handled by UserInfoCallback, which either saves the session, asks for login
        // or reports an error.
        val helper = DlnaServiceProviderPool.getInstance().getDlnaHelper(
            di?.uuid
        )
        if (helper == null) {
            listener?.onError(
                Exception("null service provider")
            )
            return
        }
        helper.getUserInfo("Deezer2", false, UserInfoCallback(listener, di))
    }

    /**
     * Three outcomes: a logged-in user is saved and onSuccess("") is called; a "not login" msg or
     * an empty userId clears the stored info and calls onLoginRequired(""); a null map, missing
     * Result or unparsable JSON goes to onFailure. The favorites menu is refreshed in both
     * non-error outcomes so it matches the new account state.
     */
    private class UserInfoCallback(private val listener: AmazonAuthListener?, private val item: DeviceItem?) :
        MapResultCallback {
        override fun onSuccess(pls: Map<*, *>?) {
            if (pls == null) {
                onFailure(Exception("null result"))
                return
            }
            run {
                val result = pls["Result"]
                if (result != null) {
                    AppLogger.AppLog.log("LPMSDeezerUI", "getUserInfo: result = $result")
                    val userInfo =
                        JsonUtils.fromJson<DeezerUserInfo>(result.toString(), DeezerUserInfo::class.java)
                    if (userInfo != null) {
                        // The match is case-sensitive, so a msg of "Not Login" only leads to
                        // onLoginRequired if userId is also null or empty.
                        if ("not login".equals(
                                userInfo.msg,
                                ignoreCase = false
                            ) || userInfo.userId.isNullOrEmpty()
                        ) {
                            DeezerAccountStore.clearUserInfo()
                            FavoriteMenuManager.getInstance().refresh()
                            listener?.onLoginRequired("")
                            return
                        }
                        userInfo.project = item?.devStatus?.project
                        userInfo.hardware = item?.devStatus?.hardware
                        userInfo.firmware = item?.devStatus?.firmware
                        userInfo.deviceName = item?.devStatus?.DeviceName
                        userInfo.uuid = item?.devStatus?.uuid
                        DeezerAccountStore.saveUserInfo(userInfo)
                        FavoriteMenuManager.getInstance().refresh()
                        listener?.onSuccess("")
                        return
                    }
                }
                onFailure(Exception("null result"))
            }
        }

        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.log("LPMSDeezerUI", "getUserInfo  onFailure: " + e?.localizedMessage)
            // Only the message is kept; unlike DeviceLoginCallback, the original throwable is not
            // attached as the cause.
            listener?.onError(
                Exception(e?.localizedMessage)
            )
        }
    }

    fun showLogoutDialog(fragment: Fragment?) {
        val title = AppConfig.getString(R.string.deezer_Would_you_like_to_log_out_)
        val strCancel = AppConfig.getString(R.string.deezer_Cancel)
        val strLogOut = AppConfig.getString(R.string.deezer_Log_Out)
        // When fragment is null, a null activity is passed to the dialog.
        DialogUtil.showConfirmDialog(
            fragment?.activity, null,
            title, strCancel, strLogOut, LogoutCallback(fragment)
        )
    }

    /**
     * Cancel does nothing. Confirm logs out the "Deezer2" source on the current device, or on the
     * sub-device in sub-device mode, behind a loading dialog shown with a 10000 timeout value.
     */
    private class LogoutCallback(private val fragment: Fragment?) : DialogUtil.ConfirmListener {
        override fun onConfirm() {
            val item: DeviceItem? =
                if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
            DialogUtil.showLoading(fragment?.activity, 10000)
            AccountStatusHandler.instance.logoutSource(
                item,
                "Deezer2",
                object : CalmRadioCallback {
                    override fun onSuccess() {
                        DialogUtil.dismissLoading(fragment?.activity)
                        // After a successful logout, the login page opens in the same fragment so
                        // the user can sign in again.
                        showLoginPage(fragment)
                    }

                    override fun onError(e: Exception?) {
                        // On failure a toast is shown and the loading dialog is dismissed; the
                        // current page stays as it is.
                        LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.deezer_Log_out_failed))
                        DialogUtil.dismissLoading(fragment?.activity)
                    }
                })
        }

        override fun onCancel() {

        }
    }

    /**
     * Debounced under this object's monitor: the first call clears the fragment's child fragments
     * on the UI thread and adds a new removable FragDeezerLogin. Later calls within 1000 ms return
     * at once. Example: taps at 0 ms and 300 ms open one page, while a tap at 1200 ms opens
     * another.
     */
    fun showLoginPage(fragment: Fragment?) {
        synchronized(this) {
            if (loginInProgress) {
                return
            }
            loginInProgress = true
            // The reset is scheduled before the page is added, so the flag clears after 1000 ms
            // even if adding the fragment throws.
            DialogUtil.postDelayed(ResetLoginFlagTask, 1000)
            // Existing child fragments are removed so the new login page is not stacked over older
            // ones.
            DialogUtil.runOnUiThread(ClearLoginFragmentTask(fragment))
            val fragLogin = FragDeezerLogin()
            fragLogin.setRemovable(true)
            FragmentUtils.addChildFragment(fragment, fragLogin, false)
        }
    }

    private class ClearLoginFragmentTask(private val fragment: Fragment?) : Runnable {
        override fun run() {
            try {
                FragmentUtils.clearChildFragments(fragment)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private object ResetLoginFlagTask : Runnable {
        override fun run() {
            loginInProgress = false
        }
    }

    /**
     * Only an LPDeezerHeader starts playback; a null list, a null header or any other header type
     * does nothing. The list index is passed unchanged, whereas DeezerPlayUtil.playDeezerList adds
     * one to it.
     */
    fun openDeezerList(activity: Activity?, musicList: LPPlayMusicList?) {
        if (musicList == null || musicList.header == null) {
            return
        }
        if (musicList.header is LPDeezerHeader) {
            val header = musicList.header as LPDeezerHeader
            QueueUtils.playDeezerHeader(
                header,
                musicList.account?.userId,
                musicList.index
            )
            FragMenuContentCT.setPlayViewVisible(activity as FragmentActivity?, true)
        }
    }
}
