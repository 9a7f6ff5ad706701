/*
 * Starts the login flow for each supported music service against the playback device in use,
 * either by showing a login page or by sending credentials through that device's DLNA helper. The
 * UI entry points take an optional ResultListener; when it is null they fall back to
 * AccountCheckCallback, which compares the new login with the account that owns the playlist and
 * closes the login page. The credential entry points pick currentSubDevice when
 * AppConfig.isSubDevice is set and currentDevice otherwise, look up the DLNA helper by the device
 * uuid, and wrap the caller's callback. That wrapper saves the returned user info, refreshes the
 * favorites menu and only then forwards success. The Tidal flow shows a loading dialog, checks the
 * device's Tidal account, clears the Tidal cache and then asks for a login URL.
 */
package com.galsaza.action.login

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.core.auth.listener.AuthCompleteListener
import com.j.m.CalmRadioAccountManager
import com.core.calmradio.callback.ListCallback
import com.core.callback.LoginCallback
import com.core.callback.ResultListener
import config.AppConfig
import com.common.dialog.DialogUtil
import com.base.soundmachine.UserInfoStore as SoundMachineUserStore
import com.core.spotify.callback.RequestCallback
import com.mediakit.spotify.SpotifySearchManager
import com.lpms.tidal.LPMSTidalManager
import com.core.tidal.TidalCache
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import com.musicsdk.base.callback.AmazonAuthListener
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity
import com.zentalia.lpmstidalui.page.FragTidalLogin
import com.skin.SkinResources
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage
import com.galsaza.action.lpms.qobuz.api.QobuzApi
import com.galsaza.action.soundmachine.SoundMachineManager
import com.galsaza.action.account.tidal.TidalManager
import com.galsaza.action.deezer.DeezerAction
import com.galsaza.action.deezer.DeezerUserStore
import com.galsaza.action.iheartradio.IHeartRadioActions
import com.galsaza.action.iheartradio.IHeartRadioActions.IHeartLoginListener
import com.galsaza.action.iheartradio.IHeartRadioActions.IHeartRadioCallback
import com.galsaza.action.iheartradio.IHeartRadioUserManager as IHeartUserStore
import com.galsaza.action.log.AppLogger
import com.galsaza.action.qobuz.PlaybackSettingsManager
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.action.qobuz.QobuzRequestAction.QobuzCallback
import com.galsaza.action.rhapsody.RhapsodyRequest as RhapsodyService
import com.galsaza.action.rhapsody.RhapsodyUserManager as RhapsodyUserStore
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.deezer.DeezerUserInfoItem
import com.galsaza.model.newiheartradio.IHeartLoginResult
import com.galsaza.model.newiheartradio.IHeartSessionResult
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem
import com.galsaza.model.qobuz.QobuzGetUserInfoItem
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem
import com.galsaza.service.DlnaServiceProviderPool
import com.galsaza.service.callback.MapResultCallback
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteChangeManager as MenuFavoriteManager
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin

/**
 * Singleton with no fields of its own: each call reads the current device and accounts again from
 * WAApplication, AppConfig and the service managers.
 */
object ServiceLoginHelper {
    /**
     * Shows the iHeartRadio tab page in containerId; the page reports back to the caller's
     * listener, or to an AccountCheckCallback built from list and activity when the listener is
     * null.
     */
    fun openIHeartRadioPage(
        activity: FragmentActivity?, list: LPPlayMusicList?,
        containerId: Int, listener: ResultListener?
    ) {
        val page = NFragTabIndexPage()
        val itemInfo = IHeartItemInfo(activity, containerId, 0)
        page.setItemInfo(itemInfo)
        page.setCallback(listener ?: AccountCheckCallback(list, activity))
        FragmentNavigator.showFragment(activity, containerId, page, true)
    }

    /**
     * Hands the login off to FragAMLogin, using the same fallback to AccountCheckCallback when no
     * listener is given.
     */
    fun loginAmazonMusic(
        fragment: RootFragment?, activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        FragAMLogin.startWithCallback(
            activity, fragment, containerId, listener
                ?: AccountCheckCallback(list, activity)
        )
    }

    /**
     * Shows a please-wait loading dialog first, because the device query that follows is
     * asynchronous; each outcome in TidalLoginCallback dismisses the dialog.
     */
    fun loginTidal(
        fragment: RootFragment?, activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        DialogUtil.showLoading(activity, true, 10000L, SkinResources.getString("setting_Please_wait"))
        // The fragment, container, list and listener travel inside TidalLoginCallback, so the
        // login page can be opened once the device check answers.
        checkTidalAccountOnDevice(
            TidalLoginCallback(
                activity,
                listener,
                fragment,
                containerId,
                list
            )
        )
    }

    /**
     * Opens the SoundCloud login page with the caller's listener, or an AccountCheckCallback when
     * that is null.
     */
    fun loginSoundCloud(
        fragment: RootFragment?, activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        FragSoundCloudLogin.openWithListener(
            activity, fragment, containerId, listener
                ?: AccountCheckCallback(list, activity)
        )
    }

    /**
     * Shows a loading dialog and starts the Spotify login activity; when it completes,
     * SpotifyAuthCallback runs a search and dismisses the dialog whichever way that search ends.
     */
    fun loginSpotify(
        fragment: RootFragment?, activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        DialogUtil.showLoading(activity, 10000L)
        SpotifyLoginActivity.login { SpotifyAuthCallback(activity).onComplete() }
    }

    /**
     * Opens the CalmRadio login page with the caller's listener, or an AccountCheckCallback when
     * that is null.
     */
    fun loginCalmRadio(
        fragment: RootFragment?, activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        FragCalmRadioLogin.openLoginWithListener(
            activity, fragment, containerId, listener
                ?: AccountCheckCallback(list, activity)
        )
    }

    /**
     * Unlike the other entry points, this one installs the new login fragment as the base fragment
     * of the given fragment and then adds that outer fragment, passing true on phones and false on
     * tablets as the last argument.
     */
    fun loginSoundMachine(
        fragment: RootFragment?, activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        val loginFragment = FragSoundMachineLogin()
        loginFragment.setRemovable(true)
        loginFragment.setLoginListener(listener ?: AccountCheckCallback(list, activity))
        fragment?.setBaseFragment(loginFragment)
        FragmentUtils.addFragment(activity, fragment, containerId, !AppConfig.isTablet)
    }

    /**
     * Shows FragRhapsodyLogin in containerId and wires its callback the same way as the other
     * login pages.
     */
    fun loginRhapsody(
        activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        val loginFragment = FragRhapsodyLogin()
        loginFragment.setCallback(listener ?: AccountCheckCallback(list, activity))
        FragmentNavigator.showFragment(activity, containerId, loginFragment, true)
    }

    /**
     * QobuzApi.isWebLogin chooses between the web login page and the native login fragment; only
     * the native fragment receives a listener, so no AccountCheckCallback runs on the web path.
     */
    fun loginQobuz(
        activity: FragmentActivity?,
        list: LPPlayMusicList?, containerId: Int, listener: ResultListener?
    ) {
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        if (QobuzApi.isWebLogin()) {
            FragQobuzLoginWeb.show(
                activity,
                containerId
            )
            return
        } else {
            val loginFragment = FragQobuzLogin()
            loginFragment.setCallback(listener ?: AccountCheckCallback(list, activity))
            FragmentNavigator.showFragment(activity, containerId, loginFragment, true)
        }
    }

    /**
     * Reports whether a stored content item belongs to the account now signed in for its source.
     * For example, with bean.userId "42": current userId "42" returns true, "7" returns false, and
     * null returns false.
     */
    fun isAccountMatched(bean: ContentBean?): Boolean {
        val source = bean?.source
        // Radio sources without an account always match.
        if (TextUtils.equals(
                "newTuneIn",
                source
            ) || TextUtils.equals("vTuner", source) || TextUtils.equals("RadioParadise", source)
        ) {
            return true
        }
        // The account returned for the source is used without a null check, so getAccountBySource
        // has to return an object even for unknown or null sources.
        val requestAccount = PlaylistConverter.getAccountBySource(source)
        // The result counts as a match only when an account is actually signed in;
        // TextUtils.equals would otherwise treat two null ids as equal.
        if (requestAccount.userId != null) {
            return TextUtils.equals(requestAccount.userId, bean?.userId)
        }
        return false
    }

    /**
     * Decides whether the Tidal login may go ahead, answering on the given MapResultCallback. When
     * the app holds no Tidal userId it succeeds at once with a null map. Otherwise it needs the
     * current device and its DLNA helper, and fails with null if either is missing. If both are
     * present, the device's own reply to the Tidal user info request completes the check.
     */
    private fun checkTidalAccountOnDevice(callback: MapResultCallback) {
        val tidalManager = LPMSTidalManager.getInstance()
        val account = tidalManager.tidalAccount
        // Account is empty, then check is not needed.
        if (TextUtils.isEmpty(account.userId)) {
            callback.onSuccess(null)
            return
        }
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        if (device == null) {
            callback.onFailure(null)
            return
        }
        val dlna = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid)
        if (dlna == null) {
            callback.onFailure(null)
            return
        }
        dlna.getUserInfo("Tidal", false, callback)
    }

    /**
     * Default ResultListener used when a caller passes none; it warns about account mismatches and
     * closes the login page after success.
     */
    class AccountCheckCallback(
        private val list: LPPlayMusicList?,
        private val activity: FragmentActivity?
    ) : ResultListener {
        override fun onError(e: Exception?) {
        }

        /**
         * The playlist's account userId is compared with the userId now signed in for the same
         * source. Any difference, including one side being null, shows a toast naming the
         * playlist's userName; the login itself still stands.
         */
        override fun onSuccess(fragment: Fragment?) {
            val device = list?.account?.userId
            val source = list?.account?.source
            if (device != PlaylistConverter.getAccountBySource(source).userId) {
                LogUtil.showToast(
                    AppConfig.context,
                    "The account you just logged in is not same as ${list?.account?.userName}"
                )
            }
            // Only a RootFragment is dismissed, removed from the activity and followed by a
            // favorites refresh; a null fragment or any other type is left in place with no
            // refresh.
            if (fragment is RootFragment) {
                FragmentUtils.dismissFragment(fragment)
                FragmentUtils.removeFragment(activity, fragment)
                MenuFavoriteManager.getInstance().refresh()
            }
        }
    }

    /**
     * Runs after the Spotify login activity completes and closes the loading dialog that
     * loginSpotify opened.
     */
    private class SpotifyAuthCallback(private val activity: FragmentActivity?) : AuthCompleteListener {
        override fun onComplete() {
            // Both outcomes dismiss the loading dialog; only success refreshes the favorites menu.
            SpotifySearchManager.requestSearch(object : RequestCallback {
                override fun onError(e: Exception?) {
                    DialogUtil.dismissLoading(activity)
                }

                override fun onSuccess(t: String?) {
                    MenuFavoriteManager.getInstance().refresh()
                    DialogUtil.dismissLoading(activity)
                }

            })
        }
    }

    /**
     * Receives the result of checkTidalAccountOnDevice and carries everything needed to open the
     * Tidal login page afterwards.
     */
    class TidalLoginCallback(
        private val activity: FragmentActivity?,
        private val listener: ResultListener?,
        private val fragment: RootFragment?,
        private val containerId: Int,
        private val list: LPPlayMusicList?
    ) : MapResultCallback {
        /**
         * The content of the result map is not read: any success clears TidalCache and then
         * requests a login URL for the current device, which is read again at this point.
         */
        override fun onSuccess(result: MutableMap<*, *>?) {
            TidalCache.clearCache()
            TidalManager
                .requestLoginUrl(if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice, object :
                    AmazonAuthListener {
                    // The device needs an interactive login, so the loading dialog is closed
                    // before FragTidalLogin opens the URL; the caller's listener, or an
                    // AccountCheckCallback, gets the final result.
                    override fun onLoginRequired(loginUrl: String) {
                        DialogUtil.dismissLoading(activity)
                        FragTidalLogin.startWithUrl(
                            activity,
                            fragment,
                            containerId,
                            loginUrl,
                            listener ?: AccountCheckCallback(list, activity)
                        )
                    }

                    // Closes the loading dialog and passes the original exception on to the
                    // listener.
                    override fun onError(e: Exception) {
                        DialogUtil.dismissLoading(activity)
                        listener?.onError(e)
                    }

                    override fun onSuccess(token: String) {
                        DialogUtil.dismissLoading(activity)
                        listener?.onError(Exception(""))
                    }

                })
        }

        /**
         * Reached when the current device or its DLNA helper is missing, or when the device query
         * fails; it closes the loading dialog and reports a new Exception to the listener.
         */
        override fun onFailure(e: Throwable?) {
            DialogUtil.dismissLoading(activity)
            listener?.onError(Exception(""))
        }

    }

    /**
     * Adapts a LoginCallback so that success means the result string "1". Any other value,
     * including null, goes to onError with the result as its message; for example, "0" becomes
     * onError(Exception("0")).
     */
    class AccountLoginCallback(private val listener: LoginCallback?) : LoginCallback {
        override fun onSuccess(result: String?, device: String?) {
            if ("1" == result) {
                listener?.onSuccess(result, device)
            } else {
                listener?.onError(Exception(result))
            }
        }

        override fun onError(e: Exception?) {
            listener?.onError(e)
        }

    }

    /**
     * Resolves the current device and its DLNA helper, reporting a named error and stopping if
     * either is missing, then sends the credentials to DeezerAction for the "Deezer" source.
     */
    fun loginDeezer(name: String, pwd: String, callback: DeezerAction.DeezerCallback?) {
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        if (device == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }
        val dlnaService = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid)
        if (dlnaService == null) {
            callback?.onError(Exception("dlna service is null"))
            return
        }
        DeezerAction.instance().login(
            dlnaService,
            "Deezer",
            name,
            pwd,
            "",
            DeezerLoginCallback(callback)
        )
    }

    /**
     * The user is saved to DeezerUserStore and the favorites menu refreshed before the caller
     * hears of success; errors are forwarded without any change.
     */
    private class DeezerLoginCallback(private val listener: DeezerAction.DeezerCallback?) :
        DeezerAction.DeezerCallback {
        override fun onError(e: Throwable?) {
            listener?.onError(e)
        }

        override fun onSuccess(item: DeezerUserInfoItem?) {
            DeezerUserStore.getInstance().saveUser(item)
            MenuFavoriteManager.getInstance().refresh()
            listener?.onSuccess(item)
        }
    }

    /**
     * Sends the credentials for the current device to IHeartRadioActions; IHeartLoginCallback then
     * fetches the user info before anything is reported to the caller.
     */
    fun loginIHeartRadio(name: String, pwd: String, listener: IHeartRadioCallback) {
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        IHeartRadioActions.getInstance().login(
            device, "iHeartRadio", name, pwd,
            "", IHeartLoginCallback(listener)
        )
    }

    /**
     * Turns the iHeartRadio login into two steps, session check and then user info fetch, and
     * reports a single result to the listener.
     */
    private class IHeartLoginCallback(private val listener: IHeartRadioCallback) : IHeartLoginListener {
        override fun onError(e: Throwable?) {
            listener.onFailure(e)
        }

        override fun onSuccess(t: IHeartLoginResult?) {
            // Only session results have their id checked; a blank sessionId or the literal text
            // "null" fails with "error sessionId". Any other IHeartLoginResult subtype goes
            // straight to the user info fetch.
            if (t is IHeartSessionResult) {
                if (TextUtils.isEmpty(t.sessionId) || "null" == t.sessionId) {
                    listener.onFailure(Exception("error sessionId"))
                    return
                }
            }
            // The device is read again here rather than taken from the login call, so the fetch
            // targets whatever device is current when the login answers.
            IHeartRadioActions.getInstance().fetchUserInfo(
                if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice, "iHeartRadio",
                object : IHeartRadioCallback {
                    override fun onFailure(e: Throwable?) {
                        listener.onFailure(e)
                    }

                    override fun onSuccess(item: NIHeartRadioGetUserInfoItem?) {
                        // The code treats msg "Auto_Define" as success: it saves the user,
                        // refreshes favorites and then forwards the item. Any other msg, or a null
                        // item, fails with that msg as the message.
                        if ("Auto_Define" == item?.msg) {
                            IHeartUserStore.getInstance().saveUserInfo(item, "")
                            MenuFavoriteManager.getInstance().refresh()
                            listener.onSuccess(item)
                        } else {
                            listener.onFailure(Exception(item?.msg))
                        }
                    }

                }
            )
        }

    }

    /**
     * Unlike the Deezer and Qobuz logins, this passes the device uuid straight to RhapsodyService
     * and does not look up a DLNA helper.
     */
    fun loginRhapsodyDevice(
        name: String,
        pwd: String,
        callback: RhapsodyService.RhapsodyCallback?
    ) {
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        if (device == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }
        val rhapsodyService = RhapsodyService.getInstance()

        rhapsodyService.login(
            device.uuid, "Rhapsody", name, pwd, "",
            RhapsodyLoginCallback(device, callback)
        )
    }

    /**
     * Keeps the device so that the user info request after login targets the same uuid the login
     * used.
     */
    private class RhapsodyLoginCallback(
        private val device: DeviceItem?,
        private val listener: RhapsodyService.RhapsodyCallback?
    ) :
        RhapsodyService.RhapsodyCallback {

        override fun onError(e: Throwable?) {
            listener?.onError(e)
        }

        /**
         * Login success alone is not reported. The user info is fetched first, and only msg
         * "Auto_Define" saves it, refreshes favorites and forwards the login item b, not infoItem.
         */
        override fun onSuccess(b: RhapsodyLoginBaseItem?) {
            val rhapsodyService = RhapsodyService.getInstance()
            rhapsodyService.getUserInfo(
                device?.uuid, "Rhapsody",
                object : RhapsodyService.RhapsodyUserInfoCallback {
                    override fun onError(e: Throwable) {
                        listener?.onError(e)
                    }

                    override fun onSuccess(infoItem: RhapsodyGetUserInfoItem) {
                        if ("Auto_Define" == infoItem.msg) {
                            RhapsodyUserStore.getInstance()
                                .saveUserInfo(infoItem, "", "Rhapsody")
                            MenuFavoriteManager.getInstance().refresh()
                            listener?.onSuccess(b)
                        } else {
                            // Routes the failure through this callback's own onError, so the
                            // caller receives it exactly like a transport error.
                            onError(Exception("get user info error"))
                        }
                    }

                }
            )
        }

    }

    /**
     * Rejects a null account at once; otherwise AppConfig.navigator performs the login and
     * AccountLoginCallback turns the "1" result code into success or error.
     */
    fun loginWithAccount(account: LPAccount?, callback: LoginCallback?) {
        if (account == null) {
            callback?.onError(Exception("null account"))
            return
        }
        AppConfig.navigator.login(account, null, AccountLoginCallback(callback))
    }

    /**
     * Follows the same device and DLNA helper checks as loginDeezer; the name and password are
     * also kept in the callback so they can be stored with the returned user info.
     */
    fun loginQobuzDevice(name: String, pwd: String, callback: QobuzCallback?) {
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        if (device == null) {
            callback?.onFailure(Exception("deviceItem is null"))
            return
        }
        val dlnaService = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid)
        if (dlnaService == null) {
            callback?.onFailure(Exception("dlna service is null"))
            return
        }
        QobuzRequestAction.login(
            dlnaService, "Qobuz", name, pwd, "",
            QobuzLoginCallback(pwd, name, callback)
        )
    }

    /**
     * The constructor takes password before username, the reverse of the order loginQobuzDevice
     * receives them in.
     */
    private class QobuzLoginCallback(
        private val password: String?,
        private val username: String?,
        private val listener: QobuzCallback?
    ) : QobuzCallback {
        override fun onFailure(e: Throwable) {
            listener?.onFailure(e)
        }

        /**
         * Fills in the returned item before saving it: the current device's deviceUUID, read when
         * the reply arrives, plus the username and password used to log in. It then saves,
         * refreshes favorites and forwards the item.
         */
        override fun onSuccess(item: QobuzGetUserInfoItem) {
            item.guid = (if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice).devInfoExt.deviceUUID
            item.password = password
            item.username = username
            PlaybackSettingsManager.getInstance().saveUserInfo(item)
            MenuFavoriteManager.getInstance().refresh()
            listener?.onSuccess(item)
        }

    }

    /**
     * Applies the same device and helper checks, then sends the password through LogUtil.encrypt
     * keyed by the device status uuid, so the plain password is not what loginWithCredentials
     * receives.
     */
    fun loginCalmRadioDevice(name: String, pwd: String, callback: LoginCallback?) {
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        if (device == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }
        val dlnaService = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid)
        if (dlnaService == null) {
            callback?.onError(Exception("dlna service is null"))
            return
        }
        dlnaService.loginWithCredentials(
            "CalmRadio",
            name,
            LogUtil.encrypt(device.devStatus?.uuid, pwd, AppConfig.context),
            "", CalmRadioLoginCallback(device, callback)
        )
    }

    /**
     * Parses the device's CalmRadio login reply. A license check must succeed before the caller
     * hears of success.
     */
    private class CalmRadioLoginCallback(
        private val device: DeviceItem?,
        private val listener: LoginCallback?
    ) : MapResultCallback {
        /**
         * The reply must be a map whose "Result" entry is JSON that parses to a CalmRadioUserInfo
         * with a non-empty accessToken. A null map, a missing entry, a failed parse or an empty
         * token all fall through to onFailure.
         */
        override fun onSuccess(result: Map<*, *>?) {
            if (result != null) {
                val tokenInfo = result["Result"]
                if (tokenInfo != null) {
                    AppLogger.AppLog.log(
                        "LPMSCalmRadioUI",
                        "calmRadioDeviceLogin: result received"
                    )
                    val userInfo = JsonUtils.fromJson(
                        tokenInfo.toString(),
                        CalmRadioUserInfo::class.java
                    )
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.accessToken)) {
                        // Returning here leaves the final answer to CalmRadioTokenCallback, which
                        // reports success only after checkLicense succeeds for this device uuid.
                        CalmRadioAccountManager.checkLicense(
                            userInfo,
                            device?.devStatus?.uuid,
                            CalmRadioTokenCallback(tokenInfo, this)
                        )
                        return
                    }
                }
            }
            onFailure(java.lang.Exception("calmRadioDeviceLogin error null result..."))
        }

        /**
         * Logs the failure and gives the listener a new Exception that carries only the localized
         * message, not the original throwable.
         */
        override fun onFailure(e: Throwable) {
            AppLogger.AppLog.log(
                "LPMSCalmRadioUI",
                "calmRadioDeviceLogin  onFailure: ${e.localizedMessage}"
            )
            listener?.onError(java.lang.Exception(e.localizedMessage))
        }

        /**
         * A nested class, so it may read the outer class's private listener and device. It reports
         * the raw "Result" value as a string together with the device status uuid, and the
         * returned track list is not used.
         */
        class CalmRadioTokenCallback(private val token: Any, private val parent: CalmRadioLoginCallback) :
            ListCallback {
            override fun onSuccess(tracks: MutableList<LPPlayMusicList>?) {
                MenuFavoriteManager.getInstance().refresh()
                parent.listener?.onSuccess(
                    token.toString(),
                    parent.device?.devStatus?.uuid
                )
            }

            override fun onError(e: Exception?) {

            }

        }
    }

    /**
     * Uses the same credential path as loginCalmRadioDevice: device and helper checks, then the
     * password encrypted with the device status uuid.
     */
    fun loginSoundMachineDevice(name: String, pwd: String, callback: LoginCallback?) {
        val device =
            if (AppConfig.isSubDevice) WAApplication.instance.currentSubDevice else WAApplication.instance.currentDevice
        if (device == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }
        val dlnaService = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid)
        if (dlnaService == null) {
            callback?.onError(Exception("dlna service is null"))
            return
        }
        DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid)
            .loginWithCredentials(
                "SoundMachine",
                name,
                LogUtil.encrypt(device.devStatus?.uuid, pwd, AppConfig.context),
                "", SoundMachineLoginCallback(device, callback)
            )
    }

    /**
     * Parses the SoundMachine login reply and stores it straight away, with no license check step.
     */
    private class SoundMachineLoginCallback(
        private val device: DeviceItem?,
        private val listener: LoginCallback?
    ) : MapResultCallback {
        /**
         * Same parsing rules as CalmRadioLoginCallback, with access_token required. When
         * SoundMachineManager reports that the device lacks app secret support, app_secret is
         * blanked before saving under the device status uuid. The raw JSON string and the uuid are
         * then forwarded.
         */
        override fun onSuccess(result: Map<*, *>?) {
            if (result != null) {
                val tokenInfo = result["Result"]
                if (tokenInfo != null) {
                    AppLogger.AppLog.log(
                        "LPMSSoundMachineUI",
                        "soundMachineDeviceLogin: result received"
                    )
                    val userInfo = JsonUtils.fromJson(
                        tokenInfo.toString(),
                        SoundMachineUserInfo::class.java
                    )
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.access_token)) {
                        if (!SoundMachineManager.supportsAppSecret(device)) {
                            userInfo.app_secret = ""
                        }
                        SoundMachineUserStore.save(userInfo, device?.devStatus?.uuid)
                        MenuFavoriteManager.getInstance().refresh()
                        listener?.onSuccess(tokenInfo.toString(), device?.devStatus?.uuid)
                        return
                    }
                }
            }
            onFailure(Exception("soundMachineDeviceLogin error null result..."))
        }

        /**
         * Accepts a null throwable; it logs and reports e?.message, so a null e becomes an
         * Exception with a null message.
         */
        override fun onFailure(e: Throwable?) {
            AppLogger.AppLog.log(
                "LPMSSoundMachineUI",
                "soundMachineDeviceLogin  onFailure: ${e?.localizedMessage}"
            )
            listener?.onError(Exception(e?.message))
        }

    }
}
