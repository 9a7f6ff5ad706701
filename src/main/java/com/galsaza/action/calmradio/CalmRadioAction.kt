/*
 * Runs CalmRadio account and playback actions against the selected playback device. Login and
 * user-info requests go through that device's DLNA helper. The nested listener classes read the
 * "Result" entry of the returned map and pass the outcome to the caller's callback. Logout is
 * confirmed in a dialog and, on success, leads back to the login page. showLoginPage ignores
 * repeat calls through the shared loginInProgress flag. playList and selectAlarmMusic turn a
 * CalmRadio music list into a queue source item, which is then either played or saved as an alarm
 * choice.
 */
package com.galsaza.action.calmradio

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.util.version.Version
import com.zentalia.baseui.FragmentUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmscalmradio.bean.CalmRadioHeader
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin
import com.j.m.CalmRadioAccountManager
import com.j.m.CalmRadioManager
import com.core.calmradio.callback.ListCallback
import config.AppConfig
import com.common.dialog.DialogUtil
import com.musicsdk.base.callback.AmazonAuthListener
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import com.core.callback.LoginCallback
import com.galsaza.action.account.AccountStatusHandler
import com.galsaza.action.calmradio.callback.CalmRadioCallback
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.SourceAlbumItem as SourceContentCTModel
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.omnia.R
import com.galsaza.service.DlnaServiceProviderPool
import com.galsaza.service.QueueUtils
import com.galsaza.service.callback.MapResultCallback
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteChangeManager as FavoriteMenuManager
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object CalmRadioAction {
    /**
     * Only showLoginPage sets this flag, and a task posted one second later clears it, so the
     * guard depends on time rather than on the login page closing.
     */
    private var loginInProgress = false //防止多次触发登陆事件
    fun login(account: LPAccount, callback: LoginCallback?) {
        // The second device is used when useSecondDevice is set; without a device or its service
        // provider the login reports an error.
        val dev = if (AppConfig.isSubDevice) {
                WAApplication.instance.currentSubDevice
        } else {
                WAApplication.instance.currentDevice
        }
        // The password goes through LogUtil.encrypt keyed with the device status uuid.
        // DeviceLoginListener later hands that same uuid back with the result. The elvis branch
        // reports an error when no helper exists, which includes the case where no device is
        // selected.
        DlnaServiceProviderPool.getInstance().getDlnaHelper(if (null == dev) { null } else { dev.uuid })?.loginWithCredentials(
            "CalmRadio",
            account.userName,
            LogUtil.encrypt(
                dev?.devStatus?.uuid,
                account.userPassword, AppConfig.context
            ),
            "",
            DeviceLoginListener(callback,dev)
        ) ?: callback?.onError(Exception("dlna service is null"))
    }

    /**
     * The quality list and the quality-enabled flag are set on CalmRadioManager before the
     * user-info request starts. Both are therefore already in place when UserInfoListener handles
     * the reply. A missing helper reports an error to the listener instead of requesting user
     * info.
     */
    fun refreshService(dev: DeviceItem?, sourceLogin:Boolean, listener: AmazonAuthListener?) {
        CalmRadioManager.getInstance().setQualityList(dev?.servicesCapability?.getQuality("CalmRadio"))
        CalmRadioManager.getInstance().setQualityEnabled(isVersionSupported(dev))
        DlnaServiceProviderPool.getInstance().getDlnaHelper(dev?.uuid)?.apply {
            this.getUserInfo(
                "CalmRadio",sourceLogin,
                UserInfoListener(sourceLogin,listener,dev))
        } ?:let {
            listener?.onError(Exception("null service provider"))
        }
    }

    /**
     * Compares the device's CalmRadio stream service version with "1.1". For example, "1.2" gives
     * true and "1.0" gives false. A null device, missing capability or missing version gives
     * false.
     */
    fun isVersionSupported(dev:DeviceItem?): Boolean {
        return dev?.servicesCapability?.getStreamServiceVersion("CalmRadio")?.let { it->
            Version(it).isAtLeast("1.1")
        } ?:kotlin.run {
            false
        }
    }

    fun confirmLogout(fragment: Fragment?){
        DialogUtil.showConfirmDialog(fragment?.activity, null,
            AppConfig.getString(R.string.CalmRadio_Would_you_like_to_log_out_),
            AppConfig.getString(R.string.CalmRadio_Cancel),
            AppConfig.getString(R.string.CalmRadio_Logout),LogoutListener(fragment))
    }

    /**
     * A second call within 1000 ms of the first is skipped entirely. Existing child fragments are
     * cleared through a task run on the UI thread. The new login fragment is marked removable
     * before it is added as a child of the given fragment.
     */
    fun showLoginPage(fragment: Fragment?) {
        //禁止多次触发登陆页面
        synchronized(this) {
            if (!loginInProgress) {
                loginInProgress = true
                DialogUtil.postDelayed(Runnable { loginInProgress = false }, 1000)
                DialogUtil.runOnUiThread(RemoveFragmentTask(fragment))
                val loginFragment = FragCalmRadioLogin()
                loginFragment.isRemovable = true
                FragmentUtils.addChildFragment(fragment, loginFragment, false)
            }
        }
    }

    /**
     * Only a CalmRadioHeader is played. A null list, null header or any other header type does
     * nothing. Quality is copied straight into Quality here, and the user id comes from the list's
     * account.
     */
    fun playList(activity:Activity?,musicList: LPPlayMusicList?) {
        musicList?.header?.let {header->
            if (header is CalmRadioHeader) {
                val sourceItem = SourceItemBase().apply {
                    Name = header.headTitle
                    Source = "CalmRadio"
                    SearchUrl = header.searchUrl
                    Quality = header.quality
                    userID = musicList.account?.userId
                }
                QueueUtils.playSource(sourceItem)
                FragMenuContentCT.showPlayView(activity as FragmentActivity?)
            }
        }
    }

    /**
     * Builds the same kind of source item as playList, but marks it logged in and records the list
     * index as LastPlayIndex. For example, index 3 becomes "3". When the current sub device
     * reports version 1.1 or later, quality goes into requestQuality; otherwise it goes into
     * Quality. A single empty AlbumInfo is wrapped with the source. The alarm item is saved only
     * when the host activity is an AlarmMusicSelectActivity.
     */
    fun selectAlarmMusic(fragment:Fragment?,musicList: LPPlayMusicList?) {
        musicList?.header?.let {header->
            if (header is CalmRadioHeader) {
                val source = SourceItemBase().apply {
                    Name = header.headTitle
                    Source = "CalmRadio"
                    SearchUrl = header.searchUrl
                    isLogin = 1
                    if (isVersionSupported(WAApplication.instance.currentSubDevice)) {
                        requestQuality = header.quality
                    } else {
                        Quality = header.quality
                    }
                    LastPlayIndex = musicList.index.toString()
                }
                val list = listOf<AlbumInfo>(AlbumInfo())
                val sourceContentCTModel = SourceContentCTModel(source, list)
                val alarmItem= AlarmContextItem("CalmRadio", sourceContentCTModel).apply {
                    name = source.Name
                }
                val activity = fragment?.activity
                if (activity is AlarmMusicSelectActivity) {
                    activity.saveAlarmItem(alarmItem)
                }
            }
        }
    }


    /**
     * Any exception thrown while clearing child fragments is printed and swallowed. The login
     * fragment is still added afterwards.
     */
    private class RemoveFragmentTask(private val fragment: Fragment?): Runnable {
        override fun run() {
            try{
                FragmentUtils.clearChildFragments(fragment)
            }catch (e:Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Success requires a non-null "Result" entry. Its string form is passed on together with the
     * device status uuid. A null map or a missing result is routed to onFailure, so the caller
     * receives onError with the cause wrapped.
     */
    class DeviceLoginListener(private val callback: LoginCallback?,private val item: DeviceItem?) : MapResultCallback {
        override fun onSuccess(map: MutableMap<*, *>?) {
            val result = map?.get("Result")
            if (result != null) {
                AppLogger.AppLog.info("LPMSCalmRadioUI", "calmRadioDeviceLogin: result = $result")
                callback?.onSuccess(result.toString(),item?.devStatus?.uuid)
            } else {
                onFailure(Exception("calmRadioDeviceLogin error null result..."))
            }
        }

        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.info("LPMSCalmRadioUI", "calmRadioDeviceLogin  onFailure: ${e?.localizedMessage}")
            callback?.onError(Exception(e))
        }
    }

    /**
     * Parses the "Result" entry as JSON into CalmRadioUserInfo. A null map, a missing entry or a
     * null parse result goes to onFailure, which passes only the error message to
     * listener.onError.
     */
    class UserInfoListener(private val refresh:Boolean, private val listener: AmazonAuthListener?,private val item: DeviceItem?) : MapResultCallback {
        override fun onSuccess(map: MutableMap<*, *>?) {
            val info = map?.get("Result")?.let {
                AppLogger.AppLog.info("LPMSCalmRadioUI", "getUserInfo: result = $it")
                JsonUtils.fromJson(it.toString(), CalmRadioUserInfo::class.java)
            }
            if (info != null) {
                // A msg containing "not login" counts as logged out: stored user info is cleared
                // and favorites refreshed.
                if (info.msg?.contains("not login", false) == true) {
                    CalmRadioAccountManager.clearUserInfo()
                    FavoriteMenuManager.getInstance().refresh()
                    listener?.onLoginRequired("")
                } else {
                    // When the user is not logged out, the license is checked for this device's
                    // uuid. On success, favorites are refreshed before onSuccess is reported to
                    // the listener.
                    CalmRadioAccountManager.checkLicense(info, item?.devStatus?.uuid,object:ListCallback {
                        override fun onSuccess(list: MutableList<LPPlayMusicList>?) {
                            FavoriteMenuManager.getInstance().refresh()
                            listener?.onSuccess("")
                        }
                        override fun onError(error: Exception?) {

                        }
                    })
                }
            }else{
                onFailure(Exception("null result"))
            }
        }

        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.info("LPMSCalmRadioUI", "getUserInfo  onFailure: ${e?.localizedMessage}")
            listener?.onError(Exception(e?.localizedMessage))
        }

    }

    class LogoutListener(private val fragment:Fragment?) : DialogUtil.ConfirmListener {
        /**
         * Picks the device the same way login does, that is the sub device when
         * AppConfig.isSubDevice is set and the current device otherwise. A loading dialog with a
         * 10000 timeout is shown before the logout request is sent.
         */
        override fun onConfirm() {
            val dev= if (AppConfig.isSubDevice) {
                WAApplication.instance.currentSubDevice
            }else{
                WAApplication.instance.currentDevice
            }
            DialogUtil.showLoading(fragment?.activity,10000)
            AccountStatusHandler.instance.logoutSource(dev,"CalmRadio",object:CalmRadioCallback {
                // A failed logout shows a toast and dismisses the loading dialog, and the current
                // page stays as it is.
                override fun onError(e: Exception?) {
                    LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.CalmRadio_Log_out_failed))
                    DialogUtil.dismissLoading(fragment?.activity)
                }

                override fun onSuccess() {
                    DialogUtil.dismissLoading(fragment?.activity)
                    // This call is subject to the same one-second guard as any other call to
                    // showLoginPage.
                    showLoginPage(fragment)
                }
            })
        }

        override fun onCancel() {

        }

    }

}
