/*
 * Keeps the app's music-service account state in step with a playback device, in two directions.
 * logoutSource asks the device to log one source out, through the DlnaHelper that
 * DlnaServiceProviderPool returns for the device uuid. On success it clears the matching local
 * session and then reports to an optional ResultCallback. handleLastChanges applies a device's
 * key/value change report: it updates the play-queue name and index and the loop mode, and for the
 * current device it updates the login status of the service named under "online". Login changes
 * are posted to observable buses or event notifiers, or end in a single account-status
 * notification carrying the affected LPAccount as JSON.
 */
package com.galsaza.action.account

import android.text.TextUtils
import com.zentalia.amazonmusic_library.utils.AmazonLogger
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager
import com.zentalia.lpmdpkit.observer.LPNotification.NotifiyBuilder
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.zentalia.lpmstidal.bean.TidalUserInfo
import com.zentalia.tuneIn.event.TuneInEventNotifier
import com.app.amazonmusic.auth.AmazonAuth
import com.zentalia.amazonmusic.AmazonMusicManager as LPMSAmazonMusicManager
import com.j.m.CalmRadioAccountManager
import com.j.m.CalmRadioManager as LPMSCalmRadioManager
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import config.AppConfig as LPMSConfig
import com.lpms.deezer.DeezerAuth
import com.musickit.deezer.DeezerRepository
import com.lpms.soundcloud.SoundCloudManager
import com.base.soundmachine.UserInfoStore
import com.lpms.soundmachine.LPMSSoundMachineManager
import com.lpms.spotify.LPSpotifyAuth
import com.lpms.tidal.LPMSTidalManager
import com.lpms.tidal.TidalAuth
import com.zentalia.tunein.TuneInManager as LPMSTuneInManager
import com.tunein.auth.TuneInAuth
import com.tunein.callback.ActionCallback
import com.galsaza.action.calmradio.callback.CalmRadioCallback as ResultCallback
import com.galsaza.action.account.pandora.PandoraAccount
import com.galsaza.action.account.qobuz.QobuzUserInfoLoader
import com.galsaza.action.account.spotify.SpotifyAccountHolder
import com.galsaza.action.account.tidal.TidalManager
import com.galsaza.action.deezer.DeezerRequestAction
import com.galsaza.action.deezer.DeezerUserInfoParser
import com.galsaza.action.deezer.DeezerUserStore
import com.galsaza.action.iheartradio.IHeartRadioActions
import com.galsaza.action.iheartradio.IHeartRadioUserManager as IHeartRadioManager
import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction
import com.galsaza.action.lpmslib.bean.LPMSNotifyBase
import com.galsaza.action.lpmslib.newtidal.bean.NewTidalPlayErrorInfo
import com.galsaza.action.lpmslib.spotify.bean.SpotifyUserinfoBean
import com.galsaza.action.log.AppLogger
import com.galsaza.action.qobuz.PlaybackSettingsManager
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.action.rhapsody.RhapsodyUserManager as RhapsodyManager
import com.galsaza.action.tuneIn.bean.DeviceTokenInfo
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.PlayQueueMessage
import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.model.playviewmore.PlayMoreQueue
import com.galsaza.model.playviewmore.PlayMoreQueueManager
import com.galsaza.model.qobuz.observable.DataItem
import com.galsaza.model.qobuz.observable.MessageItem as QobuzMessageItem
import com.galsaza.model.qobuz.observable.MessageType as QobuzMessageType
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller
import com.galsaza.model.tidal.obervable.MessageItem
import com.galsaza.model.tidal.obervable.MessageType
import com.galsaza.model.tidal.obervable.TidalLoginStatus
import com.galsaza.model.tidal.obervable.TidalObservable
import com.galsaza.service.DlnaHelper
import com.galsaza.service.DlnaServiceProviderPool
import com.galsaza.service.callback.MapResultCallback
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManager
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase
import config.AppConfig
import org.teleal.cling.c.a.a.z.XmlText

/**
 * A Kotlin object, so there is one shared instance with no fields of its own beyond the alias
 * below. All account state it reads or clears lives in the managers and stores it calls.
 */
object AccountStatusHandler {
    /** The handler itself, as callers name it (AccountStatusHandler.instance). */
    @JvmField val instance = this


    /**
     * Logs out from a music source on the device.
     */
    fun logoutSource(deviceItem: DeviceItem?, source: String, listener: ResultCallback?) {
        // Dispatch uses the exact source string. Only "newTuneIn", "Pandora" and "Qobuz" have
        // their own branches, and any other name goes to the else branch. The listener is
        // nullable, so with a null listener every outcome, success or error, is dropped without
        // notice.
        when (source) {
            "newTuneIn" -> {
                // TuneIn is logged out through the TuneIn manager first. The device request is
                // made only inside that callback's onSuccess, so the device is contacted only
                // after the manager reports success.
                LPMSTuneInManager.getInstance().logout(object : ActionCallback {
                    override fun onSuccess() {
                        // deviceItem?.uuid passes null when deviceItem is null. Whatever the pool
                        // does with that, a null helper ends the flow with a generic "Logout
                        // error".
                        val dlnaHelper = DlnaServiceProviderPool.getInstance().getDlnaHelper(deviceItem?.uuid)
                        if (dlnaHelper == null) {
                            listener?.onError(Exception("Logout error"))
                            return
                        }
                        // The literal "newTuneIn" is sent rather than source; the two are equal
                        // here because the branch matched that exact string.
                        dlnaHelper.logoutSourceAccount(
                            "newTuneIn",
                            object : MapResultCallback {
                                // The result map is ignored; reaching onSuccess is taken as the
                                // device confirming the logout.
                                override fun onSuccess(result: Map<*, *>?) {
                                    listener?.onSuccess()
                                }

                                // The Throwable is wrapped in a new Exception so the listener
                                // always receives an Exception. A null cause still produces one,
                                // just without a cause attached.
                                override fun onFailure(paramException: Throwable?) {
                                    listener?.onError(Exception(paramException))
                                }
                            })
                    }

                    // onFinish reports the same generic "Logout error" used for a missing helper,
                    // with no cause, so the listener cannot tell these two error paths apart.
                    override fun onFinish() {
                        listener?.onError(Exception("Logout error"))
                    }

                })
            }
            "Pandora" -> {
                // Pandora follows the same lookup-then-request pattern as the other branches, but
                // it is the only one with its own local cleanup outside the shared list below.
                val dlnaHelper = DlnaServiceProviderPool.getInstance().getDlnaHelper(deviceItem?.uuid)
                if (dlnaHelper == null) {
                    listener?.onError(Exception("Logout error"))
                    return
                }
                dlnaHelper.logoutSourceAccount("Pandora", object : MapResultCallback {
                        override fun onSuccess(result: Map<*, *>?) {
                            // The local Pandora account is cleared only after the device confirms,
                            // and before the listener is told. A listener that re-reads account
                            // state therefore sees it already cleared, while a failed device
                            // logout leaves it untouched.
                            PandoraAccount.logout()
                            listener?.onSuccess()
                        }

                        override fun onFailure(paramException: Throwable?) {
                            listener?.onError(Exception(paramException))
                        }
                    })
            }
            "Qobuz" -> {
                // The flag is set before the helper lookup and the request. handleLastChanges
                // consumes it when the device later reports a Qobuz "logout": it resets the flag
                // and returns without posting a logged-out status. Nothing in this method resets
                // the flag, so it stays set until such a report arrives.
                FragQobuzBase.skipLoginStatus = true
                val dlnaHelper = DlnaServiceProviderPool.getInstance().getDlnaHelper(deviceItem?.uuid)
                if (dlnaHelper == null) {
                    listener?.onError(Exception("Logout error"))
                    return
                }
                // Here source is "Qobuz", which matches none of the names in the inner when, so
                // the success path only notifies the listener. The Qobuz queue is cleared later,
                // when handleLastChanges receives the device's "logout" report.
                dlnaHelper.logoutSourceAccount(source, object : MapResultCallback {
                        override fun onSuccess(result: Map<*, *>?) {
                            when (source) {
                                "ZentaliaSpotify" -> {
                                    LPSpotifyAuth.logout()
                                }
                                "CalmRadio" -> {
                                    CalmRadioAccountManager.clearUserInfo()
                                }
                                "Tidal" -> {
                                    TidalAuth.logout()
                                }
                                "Prime" -> {
                                    AmazonAuth.logout()
                                }
                                "SoundMachine" -> {
                                    UserInfoStore.clear()
                                }
                                "SoundCloud" -> {
                                    LPSoundCloudTokenManager.clearSession()
                                }
                                "Deezer2" -> {
                                    DeezerAuth.logout()
                                }
                            }
                            listener?.onSuccess()
                        }

                        override fun onFailure(paramException: Throwable?) {
                            listener?.onError(Exception(paramException))
                        }

                    })
            }
            else -> {
                // Every other source name is sent to the device unchanged, including names that
                // have no local cleanup below.
                val dlnaHelper = DlnaServiceProviderPool.getInstance().getDlnaHelper(deviceItem?.uuid)
                if (dlnaHelper == null) {
                    listener?.onError(Exception("Logout error"))
                    return
                }
                // The same string both names the account on the device and selects the local
                // cleanup step in onSuccess.
                dlnaHelper.logoutSourceAccount(source, object : MapResultCallback {
                        override fun onSuccess(result: Map<*, *>?) {
                            // Local cleanup runs only after the device confirms, and only for the
                            // seven names listed. For example, "Tidal" calls TidalAuth.logout,
                            // while an unlisted name such as "Napster" clears nothing locally but
                            // still reports success. Matching is exact, so "tidal" in lower case
                            // also clears nothing.
                            when (source) {
                                "ZentaliaSpotify" -> {
                                    LPSpotifyAuth.logout()
                                }
                                "CalmRadio" -> {
                                    CalmRadioAccountManager.clearUserInfo()
                                }
                                "Tidal" -> {
                                    TidalAuth.logout()
                                }
                                "Prime" -> {
                                    AmazonAuth.logout()
                                }
                                "SoundMachine" -> {
                                    UserInfoStore.clear()
                                }
                                "SoundCloud" -> {
                                    LPSoundCloudTokenManager.clearSession()
                                }
                                "Deezer2" -> {
                                    DeezerAuth.logout()
                                }
                            }
                            // The listener hears success only after the local cleanup above has
                            // run.
                            listener?.onSuccess()
                        }

                        // A device failure skips local cleanup entirely, so the app keeps its
                        // session for that source while the listener gets the wrapped error.
                        override fun onFailure(paramException: Throwable?) {
                            listener?.onError(Exception(paramException))
                        }

                    })
            }
        }
    }


    /**
     * Applies the device's last-change values: play queue, loop mode and music service login status.
     */
    fun handleLastChanges(deviceItem: DeviceItem, lastChanges: Map<String, String>) {
        // Nothing is applied when the device has no uuid. The uuid tags the queue messages, keys
        // the cached play-more queue, and is compared with the current device further down.
        deviceItem.uuid?.let { uuid ->
            run {
                // extraValues is only an alias of lastChanges. Every key is read by its exact
                // spelling, and an absent key just skips its step.
                val extraValues: Map<String, String> = lastChanges
                //是否有播放队列指针
                var message: PlayQueueMessage? = null
                // When CurretPlayListName is present, its value is stored in config and compared
                // with the cached play-more queue. The message built here is replaced further down
                // if CurrentIndex is also present, so at most one queue message is posted per
                // report.
                extraValues["CurretPlayListName"]?.let {
                    //取得播放队列名
                    val curPlayListName = extraValues["CurretPlayListName"]
                    message = PlayQueueMessage(
                        uuid,
                        PlayQueueMessage.PlayQueueMessageType.CurretPlayListName,
                        curPlayListName
                    )

                    // The playlist name is stored for any reporting device, before the
                    // current-device and feature checks that guard the cache work below.
                    LPMSConfig.setCurrentPlaylistName(curPlayListName)
                    // Cache syncing happens only when play-view-more is enabled and the report
                    // comes from the current device. Without a cached queue nothing is synced or
                    // cleared.
                    if (AppConfig.playViewMoreEnabled && uuid == WAApplication.instance.currentDevice?.uuid) {
                        val cacheQueue: PlayMoreQueue? =
                            PlayMoreManager.getInstance().getQueue(uuid)
                        if (cacheQueue != null) {
                            // With the same queue name, the cached index is changed only if the
                            // reported text differs: cached "3" with reported "4" sets "4", and
                            // "4" with "4" does nothing. The comparison is on text, so "04" and
                            // "4" count as different. A different queue name clears the whole
                            // cache instead of patching it.
                            if (curPlayListName == cacheQueue?.queueName()) {
                                extraValues["CurrentIndex"]?.let {
                                    if (!TextUtils.equals(cacheQueue?.currentIndex(), it)) {
                                        PlayMoreQueueManager.getInstance()
                                            .setCurrentIndex(extraValues["CurrentIndex"]!!)
                                    }
                                }
                            } else {
                                // Both names, the reported one and the cached one, are logged
                                // before the cache is dropped.
                                AppLogger.AppLog.e(
                                    "MUZO-UI",
                                    "PlayMoreCurrentQueue  CurretPlayListName=${curPlayListName} 缓存currentQueue=${cacheQueue?.queueName()}"
                                )
                                PlayMoreQueueManager.getInstance().clearCache()
                            }
                        }
                    }
                }

                //播放模式
                extraValues["LoopMpde"]?.let {
                    // Both "LoopMpde" and "LoopMode" are read in turn. When both are present, the
                    // "LoopMode" value is applied second and wins. A non-numeric value such as
                    // "shuffle" throws NumberFormatException, which is swallowed, leaving
                    // dlnaPlayMode as it was.
                    try {
                        deviceItem.devInfoExt.dlnaPlayMode = extraValues["LoopMpde"]!!.toInt()
                    } catch (e: Exception) {
                    }
                }

                //播放模式
                extraValues["LoopMode"]?.let {
                    // For example, "2" sets dlnaPlayMode to 2, replacing any value just taken from
                    // "LoopMpde".
                    try {
                        deviceItem.devInfoExt.dlnaPlayMode = extraValues["LoopMode"]!!.toInt()
                    } catch (e: Exception) {
                    }
                }

                // message is reassigned here. A report carrying both CurretPlayListName and
                // CurrentIndex therefore posts only this CurrentIndex message, although the
                // playlist-name side effects above still ran.
                extraValues["CurrentIndex"]?.let {
                    message = PlayQueueMessage(
                        uuid,
                        PlayQueueMessage.PlayQueueMessageType.CurrentIndex,
                        extraValues["CurrentIndex"]
                    )
                }

                // The message is posted for any reporting device, before the current-device check
                // that guards the login section.
                message?.apply {
                    MenuSlideManager.getInstance().postMessage(this)
                }

                //服务登录状态
                extraValues["online"]?.let {
                    // The value under "online" is taken as the service name and matched by
                    // substring below. "userinfo" carries that service's payload, for example the
                    // plain text "logout" or a JSON object.
                    val strSrcvName = it
                    var strInfo = extraValues["userinfo"]
                    // The raw userinfo passes through XmlText.unescape before use. A null result ends the call
                    // at the next line.
                    strInfo = XmlText.unescape(strInfo)

                    if (strInfo == null) return

                    // Reports from other devices stop here, after their queue and loop-mode
                    // updates have already been applied.
                    if (uuid != WAApplication.instance.currentDevice?.uuid) {
                        //只关注当前设备即可
                        return
                    }

                    // account stays null unless a branch finds a logout or a changed user. Only a
                    // non-null account triggers the final account-status notification. eventType
                    // defaults to logout, so branches change it only when they detect a change of
                    // user.
                    var account: LPAccount? = null
                    var eventType = LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT
                    // Branches are tested in order using case-sensitive contains, so only the
                    // first match runs. A name containing "Deezer2" is handled by the Deezer2
                    // branch and never reaches the "deezer" branch, while a lower-case "deezer2"
                    // goes to "deezer".
                    if (strSrcvName.contains("tidal")) {
                        val messageItem = MessageItem(MessageType.Type_Tidal_Login_Status)
                        val tidalLoginStatus = TidalLoginStatus()
                        // loggedIn is true unless the text contains "logout" anywhere. The raw
                        // text travels with the status so observers can read the payload
                        // themselves.
                        tidalLoginStatus.loggedIn = !strInfo.contains("logout")
                        tidalLoginStatus.rawInfo = strInfo
                        messageItem.setMessage(tidalLoginStatus)
                        TidalObservable.getInstance().notifyObservers(messageItem)
                        // The Tidal account object is read after TidalAuth.logout has run, and
                        // that object becomes the payload of the final logout notification.
                        if (strInfo.contains("logout")) {
                            //登出：清除本地登录信息
                            TidalAuth.logout()
                            account = LPMSTidalManager.getInstance().tidalAccount
                        } else {
                            //登录：判断是否更换了账号
                            val tidalUserInfo = JsonUtils.fromJson(
                                strInfo,
                                TidalUserInfo::class.java
                            )
                            // A change is flagged only when the payload has an access token, a
                            // local user id already exists, and the two ids differ. For example,
                            // local "111" against a reported user id 222 yields
                            // MUSIC_SOURCE_ACCOUNT_CHANGE. A first login, with no local id, raises
                            // no account event.
                            if (tidalUserInfo != null) {
                                if (!TextUtils.isEmpty(tidalUserInfo.access_token)) {
                                    if (!TextUtils.isEmpty(LPMSTidalManager.getInstance().tidalAccount.userId)) {
                                        // The reported id is converted with toString before the
                                        // text comparison. A missing user gives null, and null
                                        // never equals a non-empty local id, so it counts as a
                                        // change.
                                        val newUserId = tidalUserInfo?.user?.userId?.toString()
                                        if (!TextUtils.equals(
                                                newUserId,
                                                LPMSTidalManager.getInstance().tidalAccount.userId
                                            )
                                        ) {
                                            eventType = LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                            account = LPMSTidalManager.getInstance().tidalAccount
                                        }
                                    }
                                }
                            }
                        }
                        // When no account event was produced, the same text is also tried as a
                        // play-error payload. If it parses, it is handed to
                        // TidalManager.handlePlayError.
                        if (account == null) {
                            val errorInfo = JsonUtils.fromJson(
                                strInfo, NewTidalPlayErrorInfo::class.java)
                            if (errorInfo != null) {
                                TidalManager.handlePlayError(errorInfo)
                            }
                        }
                    } else if (strSrcvName.contains("ZentaliaSpotify")) {
                        // The Spotify branch only updates the stored user id. It never sets
                        // account, so no account-status notification follows.
                        val spotifyUserinfoBean = JsonUtils.fromJson(
                            strInfo, SpotifyUserinfoBean::class.java)
                        if (spotifyUserinfoBean != null) {
                            SpotifyAccountHolder.updateUserId(spotifyUserinfoBean.userid)
                        }
                    } else if (strSrcvName.contains("soundmachine")) {
                        // This branch compares the whole text with "logout", unlike Tidal's
                        // substring test. A payload that merely contains the word is parsed as
                        // JSON instead.
                        if ("logout" == strInfo) {
                            UserInfoStore.clear()
                            account = LPMSSoundMachineManager.getInstance().account
                        } else {
                            val soundMachineUserInfo = JsonUtils.fromJson(
                                strInfo, SoundMachineUserInfo::class.java
                            )
                            if (soundMachineUserInfo != null) {
                                if (!TextUtils.isEmpty(soundMachineUserInfo.access_token)) {
                                    if (!TextUtils.isEmpty(LPMSSoundMachineManager.getInstance().account.userId)) {
                                        // The payload's id field is compared with the stored
                                        // account's userId, using the same three conditions as the
                                        // Tidal check.
                                        val newUserId = soundMachineUserInfo.id
                                        if (!TextUtils.equals(
                                                newUserId,
                                                LPMSSoundMachineManager.getInstance().account.userId
                                            )
                                        ) {
                                            eventType =
                                                LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                            account = LPMSSoundMachineManager.getInstance().account
                                        }
                                    }
                                }
                            }

                            // Any login that is not a detected change of user, including a first
                            // login or a payload that fails to parse, is forwarded raw. It goes
                            // out as PASSTHROUGH_MESSAGE_CHANGED, with an LPMSNotifyBase holding
                            // the source and the unescaped text, serialized to JSON.
                            if (account == null) {
                                val lpmsNotifyBase = LPMSNotifyBase()
                                lpmsNotifyBase.source = "SoundMachine"
                                lpmsNotifyBase.payload = strInfo
                                LPDeviceObserverManager.getInstance().notifyDataObserver(
                                    NotifiyBuilder().setType(
                                        LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED
                                    ).setPayload(JsonUtils.toJson(lpmsNotifyBase)).build()
                                )
                            }
                        }
                    } else if (strSrcvName.contains("CalmRadio")) {
                        // CalmRadio uses the substring test for "logout". On login, a change is
                        // detected by comparing the payload's userName with the stored account's
                        // userId field.
                        if (strInfo.contains("logout")) {
                            CalmRadioAccountManager.clearUserInfo()
                            account = LPMSCalmRadioManager.getInstance().account
                        } else {
                            //登录：判断是否更换了账号
                            val calmRadioUserInfo = JsonUtils.fromJson(
                                strInfo,
                                CalmRadioUserInfo::class.java
                            )
                            if (calmRadioUserInfo != null) {
                                if (!TextUtils.isEmpty(calmRadioUserInfo.accessToken)) {
                                    if (!TextUtils.isEmpty(LPMSCalmRadioManager.getInstance().account.userId)) {
                                        val newUserName = calmRadioUserInfo.userName
                                        if (!TextUtils.equals(
                                                newUserName,
                                                LPMSCalmRadioManager.getInstance().account.userId
                                            )
                                        ) {
                                            eventType =
                                                LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                            account = LPMSCalmRadioManager.getInstance().account
                                        }
                                    }
                                }
                            }
                            // Same passthrough as SoundMachine, tagged "CalmRadio".
                            if (account == null) {
                                val lpmsNotifyBase = LPMSNotifyBase()
                                lpmsNotifyBase.source = "CalmRadio"
                                lpmsNotifyBase.payload = strInfo
                                LPDeviceObserverManager.getInstance().notifyDataObserver(
                                    NotifiyBuilder().setType(
                                        LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED
                                    ).setPayload(JsonUtils.toJson(lpmsNotifyBase)).build()
                                )
                            }
                        }

                    } else if (strSrcvName.contains("SoundCloud")) {
                        // SoundCloudManager.userInfo is used directly as the LPAccount payload,
                        // both here and for a change of user.
                        if (strInfo.contains("logout")) {
                            LPSoundCloudTokenManager.clearSession()
                            account = SoundCloudManager.userInfo
                        } else {
                            //登录：判断是否更换了账号
                            val soundCloudUserInfo = JsonUtils.fromJson(
                                strInfo,
                                SoundCloudUserInfo::class.java
                            )
                            if (soundCloudUserInfo != null) {
                                if (!TextUtils.isEmpty(soundCloudUserInfo.accessToken)) {
                                    // sdk is only a local alias for the SoundCloudManager object.
                                    val sdk = SoundCloudManager
                                    if (!TextUtils.isEmpty(sdk.userInfo.userId)) {
                                        val newUserName = soundCloudUserInfo.userId
                                        if (!TextUtils.equals(
                                                newUserName,
                                                sdk.userInfo.userId
                                            )
                                        ) {
                                            eventType =
                                                LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                            account = sdk.userInfo
                                        }
                                    }
                                }
                            }

                            // Same passthrough as SoundMachine, tagged "SoundCloud".
                            if (account == null) {
                                val lpmsNotifyBase =
                                    LPMSNotifyBase()
                                lpmsNotifyBase.source = "SoundCloud"
                                lpmsNotifyBase.payload = strInfo
                                //SoundCloud登录状态code
                                LPDeviceObserverManager.getInstance()
                                    .notifyDataObserver(
                                        NotifiyBuilder()
                                            .setType(
                                                LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED
                                            )
                                            .setPayload(
                                                JsonUtils.toJson(
                                                    lpmsNotifyBase
                                                )
                                            )
                                            .build()
                                    )
                            }
                        }
                    } else if (strSrcvName.contains("iheartradio")) {
                        // iHeartRadio reuses TidalLoginStatus and TidalObservable; observers tell
                        // it apart only by the message type.
                        val messageItem = MessageItem(
                            MessageType.Type_iHeartRadio_Login_Status
                        )
                        val tidalLoginStatus = TidalLoginStatus()
                        // An exact "logout" logs out the manager, with a null first argument and
                        // an empty string, and then posts loggedIn false.
                        if ("logout" == strInfo) {
                            IHeartRadioManager.getInstance().logout(null, "")
                            tidalLoginStatus.loggedIn = false
                        } else {
                            val iheartRadioGetUserInfoItem = IHeartRadioActions.parseUserInfo(strInfo)
                            if (iheartRadioGetUserInfoItem != null) {
                                // With a session id, the method returns without posting anything
                                // if there is no stored user, or if the stored id equals the
                                // reported name. For example, stored "u1" and reported "u1"
                                // returns, while "u2" posts true. A payload that fails to parse,
                                // or has no session id, also posts true.
                                if (!TextUtils.isEmpty(iheartRadioGetUserInfoItem.sessionId)) {
                                    if (TextUtils.isEmpty(IHeartRadioRequestAction.getAccount().userId))
                                        return

                                    if (TextUtils.equals(iheartRadioGetUserInfoItem.name, IHeartRadioRequestAction.getAccount().userId))
                                        return
                                }
                            }
                            tidalLoginStatus.loggedIn = true
                        }
                        messageItem.setMessage(tidalLoginStatus)
                        TidalObservable.getInstance().notifyObservers(messageItem)
                    } else if (strSrcvName.contains("rhapsody")) {
                        if ("logout" == strInfo) {
                            RhapsodyManager.getInstance()
                                .logout(null, "", "Rhapsody")
                            // Rhapsody posts a Napster message type. Only the exact texts "logout"
                            // and the in-use message are handled; any other payload is ignored,
                            // and this branch never sets account.
                            val messageItem = MessageItem(MessageType.Type_Napster_Login_Status)
                            val mLoginStatus = TidalLoginStatus()
                            mLoginStatus.loggedIn = false
                            messageItem.setMessage(mLoginStatus)
                            TidalObservable.getInstance().notifyObservers(messageItem)
                        } else if ("account is in use in another location." == strInfo) {
                            AppLogger.AppLog.e("MUZO-UI", "Rhapsody account is in use in another location.")
                            val item = MessageItem(
                                MessageType.Type_Napster_Account_Is_In_Use_In_Another_Location
                            )
                            TidalObservable.getInstance().notifyObservers(item)
                        }
                    } else if (strSrcvName.contains("aldilife")) {
                        // Any text other than exactly "logout" counts as logged in. For example,
                        // "logout " with a trailing space is posted as loggedIn true.
                        val messageItem = MessageItem(MessageType.Type_AldiLife_Login_Status)
                        val tidalLoginStatus = TidalLoginStatus()
                        tidalLoginStatus.loggedIn = strInfo != "logout"
                        messageItem.setMessage(tidalLoginStatus)
                        TidalObservable.getInstance().notifyObservers(messageItem)
                    } else if (strSrcvName.contains("Deezer2")) {
                        // Unlike the other branches, the change check here needs a non-empty
                        // userId in the payload rather than an access token.
                        if (strInfo.contains("logout")) {
                            DeezerAuth.logout()
                            account = DeezerRepository.getAccount()
                        } else {
                            //登录：判断是否更换了账号
                            val deezerUserInfo = JsonUtils.fromJson(
                                strInfo,
                                DeezerUserInfo::class.java
                            )
                            if (deezerUserInfo != null) {
                                if (!TextUtils.isEmpty(deezerUserInfo.userId)) {
                                    val sdk = DeezerRepository
                                    if (!TextUtils.isEmpty(sdk.getAccount().userId)) {
                                        val newUserName = deezerUserInfo.userId
                                        if (!TextUtils.equals(
                                                newUserName,
                                                sdk.getAccount().userId
                                            )
                                        ) {
                                            eventType =
                                                LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE
                                            account = sdk.getAccount()
                                        }
                                    }
                                }
                            }

                            // Same passthrough as SoundMachine, tagged "Deezer2".
                            if (account == null) {
                                val lpmsNotifyBase =
                                    LPMSNotifyBase()
                                lpmsNotifyBase.source = "Deezer2"
                                lpmsNotifyBase.payload = strInfo
                                //Deezer2登录状态code
                                LPDeviceObserverManager.getInstance()
                                    .notifyDataObserver(
                                        NotifiyBuilder()
                                            .setType(
                                                LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED
                                            )
                                            .setPayload(
                                                JsonUtils.toJson(
                                                    lpmsNotifyBase
                                                )
                                            )
                                            .build()
                                    )
                            }
                        }
                    } else if (strSrcvName.contains("deezer")) {
                        // The older Deezer branch clears the current user on an exact "logout". On
                        // login, loggedIn is set true only when the payload parses, and the raw
                        // text is attached either way. A parse failure therefore posts a status
                        // whose loggedIn this code leaves unset.
                        val messageItem = MessageItem(MessageType.Type_Deezer_Login_Status)
                        val tidalLoginStatus = TidalLoginStatus()
                        if ("logout" == strInfo) {
                            DeezerUserStore.getInstance().setCurrent(null)
                            tidalLoginStatus.loggedIn = false
                        } else {
                            val deezerUserInfoItem = DeezerUserInfoParser.parseUserInfo(strInfo)
                            if (deezerUserInfoItem != null) {
                                if (!TextUtils.isEmpty(deezerUserInfoItem.access_token)) {
                                    // Same early returns as iHeartRadio: with an access token, no
                                    // stored user or an unchanged user name posts nothing.
                                    if (TextUtils.isEmpty(DeezerRequestAction.getAccount().userId))
                                        return

                                    if (TextUtils.equals(deezerUserInfoItem.user_name, DeezerRequestAction.getAccount().userId))
                                        return
                                }
                                tidalLoginStatus.loggedIn = true
                            }
                            tidalLoginStatus.rawInfo = strInfo
                        }
                        messageItem.setMessage(tidalLoginStatus)
                        TidalObservable.getInstance().notifyObservers(messageItem)
                    } else if (strSrcvName.contains("qobuz")) {
                        // Qobuz has its own observable and carries its state in a DataItem's
                        // bLogin flag.
                        val messageItem = QobuzMessageItem(QobuzMessageType.Type_Login_Status)

                        val item = DataItem()
                        if ("logout" == strInfo) {
                            // The queue is cleared on every logout report, including one that
                            // follows logoutSource's Qobuz request. The skip flag only suppresses
                            // the status post.
                            PlaybackSettingsManager.getInstance().clearQueue(null)
                            if (FragQobuzBase.skipLoginStatus) {
                                FragQobuzBase.skipLoginStatus = false
                                return
                            }
                            item.bLogin = false
                        } else {
                            // Parsing also takes the device uuid. The early returns match
                            // iHeartRadio's. If parsing fails, bLogin is left as DataItem was
                            // created.
                            val userInfoItem =
                                QobuzUserInfoLoader.parseUserInfo(uuid, strInfo)
                            if (userInfoItem != null) {
                                if (!TextUtils.isEmpty(userInfoItem.auth_token)) {
                                    if (TextUtils.isEmpty(QobuzRequestAction.getAccount().userId))
                                        return

                                    if (TextUtils.equals(userInfoItem.id, QobuzRequestAction.getAccount().userId))
                                        return
                                }
                                item.bLogin = true
                            }
                        }
                        messageItem.setMessage(item)
                        QobuzObervableInstaller.me().notifyQobuzStatus(messageItem)
                    } else if (strSrcvName.contains("primemusic")) {
                        if ("logout" == strInfo) {
                            // On logout the device helper's account is cleared even when Prime is
                            // disabled. Local Amazon auth and the account event happen only when
                            // primeEnabled is set.
                            val helper: DlnaHelper = DlnaServiceProviderPool.getInstance().getDlnaHelper(uuid)
                            helper.clearAccount()
                            if (AppConfig.primeEnabled) {
                                AmazonLogger.getInstance().log("PRIMEMUSIC_LOGOUT")
                                AmazonAuth.logout()
                                account = LPMSAmazonMusicManager.getInstance().account
                            }
                        } else {
                            if (AppConfig.primeEnabled) {
                                // A login payload is only logged, prefixed with PRIMEMUSIC and
                                // only when Prime is enabled; no account event follows.
                                AmazonLogger.getInstance().log("PRIMEMUSIC$strInfo")
                            }
                        }
                    } else if (strSrcvName.contains("tunein")) {
                        // The three checks below are separate ifs, not an else chain, so one
                        // payload can trigger more than one of them. This first check needs an
                        // exact "207" and posts "newTuneIn207".
                        if ("207" == strInfo && AppConfig.tuneInEnabled) {
                            TuneInEventNotifier.getInstance().post("newTuneIn$strInfo")
                        }
                        // A "logout" substring posts the logout event and drops cached tokens. A
                        // newly created account then becomes the payload of the final
                        // notification.
                        if (strInfo.contains("logout")) {
                            TuneInEventNotifier.getInstance().post("TuneIn_Account_Logout")
                            TuneInAuth.clearTokenCache()
                            account = LPMSTuneInManager.getInstance().createAccount()
                        }
                        // A payload containing "refresh_token" is parsed as DeviceTokenInfo. Its
                        // values are stored into the TuneIn user info, which, along with its auth
                        // part, is created first when absent so the assignments have a target.
                        if (strInfo.contains("refresh_token") && AppConfig.tuneInEnabled) {
                            val info = JsonUtils.fromJson(strInfo, DeviceTokenInfo::class.java)
                            info?.let {
                                var userInfo = TuneInAuth.getUserInfo()
                                if (userInfo == null) {
                                    userInfo = LPTuneInUserInfo()
                                }
                                if (userInfo.auth == null) {
                                    userInfo.auth = LPTuneInUserInfo.AuthBean()
                                }
                                // Both tokens go through LogUtil.encrypt with the device uuid and
                                // LPMSConfig.secretKey before being stored; expires_in is copied
                                // as received.
                                userInfo.auth.access_token =
                                    LogUtil.encrypt(uuid, info.token, LPMSConfig.secretKey)
                                userInfo.auth.refresh_token =
                                    LogUtil.encrypt(uuid, info.refresh_token, LPMSConfig.secretKey)
                                userInfo.auth.expires = info.expires_in
                                TuneInAuth.saveUserInfo(userInfo)
                            }
                            // TuneIn_Account_Changed is posted even when the payload fails to
                            // parse, because it sits outside the let.
                            TuneInEventNotifier.getInstance().post("TuneIn_Account_Changed")
                        }
                    }
                    // This final step is shared by all branches that did not return early: one
                    // account-status notification carrying eventType and the account as JSON,
                    // tagged with deviceItem.devStatus.uuid.
                    if (account != null) {
                        LPDeviceObserverManager.getInstance().notifyAccountStatusObserver(
                            NotifiyBuilder()
                                .setType(
                                    eventType
                                )
                                .setPayload(JsonUtils.toJson(account))
                                .setUuid(deviceItem.devStatus.uuid)
                                .build()
                        )
                    }
                }
            }
        }
    }
}
