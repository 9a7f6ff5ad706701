/*
 * Keeps SoundCloud client credentials in memory, stores the signed-in user and the token expiry in
 * PreferenceStore, and hands out access tokens. saveUserInfo and refreshAccessToken write the two
 * keys that getUserInfo and the tokenExpires getter read back, and clearSession removes both.
 * requestAccessToken reads them and either returns the stored token or asks the auth provider for
 * a refresh.
 */
package com.zentalia.lpmssoundcloud.auth

import android.text.TextUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import com.j.k.f.LogUtil
import com.j.k.f.JsonUtils
import com.j.k.f.PreferenceStore
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi as SoundCloudManager
import com.music.soundcloud.callback.AccessTokenCallback
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LPSoundCloudTokenManager {

    private var clientId: String? = null

    private var clientSecret: String? = null

    private var redirectUri: String? = null

    /**
     * Read from preferences on every access, so it reflects the last saved expiry, which is
     * compared against System.currentTimeMillis().
     */
    private val tokenExpires: Long
        get() {
            return PreferenceStore.getLong(SoundCloudManager.getContext(), "sound_cloud_token_expires")
        }

    fun setCredentials(clientId: String?, clientSecret: String?, redirectUri: String?) {
        this.clientId = clientId
        this.clientSecret = clientSecret
        this.redirectUri = redirectUri
    }

    fun getClientId(): String? {
        return clientId
    }

    fun getRedirectUri(): String? {
        return redirectUri
    }

    fun getUserInfo(): SoundCloudUserInfo? {
        val json =
            PreferenceStore.getString(SoundCloudManager.getContext(), "sound_cloud_user_info")
        return JsonUtils.fromJson(json, SoundCloudUserInfo::class.java)
    }

    fun saveUserInfo(userInfo: SoundCloudUserInfo, saveExpires: Boolean) {
        PreferenceStore.putObject(SoundCloudManager.getContext(), "sound_cloud_user_info", userInfo)
        // Expiry is written only when asked for and positive; otherwise the previously stored
        // expiry stays as it was.
        if (saveExpires && userInfo.expires > 0) {
            PreferenceStore.putLong(
                SoundCloudManager.getContext(),
                "sound_cloud_token_expires",
                userInfo.expires
            )
        }
    }

    fun clearSession() {
        PreferenceStore.remove(
            SoundCloudManager.getContext(),
            "sound_cloud_token_expires"
        )
        PreferenceStore.remove(SoundCloudManager.getContext(), "sound_cloud_user_info")
    }

    fun refreshAccessToken(userInfo: SoundCloudUserInfo?, token: String?) {
        if (userInfo != null) {
            // The stored access token is replaced by the result of LogUtil.decrypt over the given
            // token, the stored value and the key from SoundCloudManager.
            userInfo.accessToken = LogUtil.decrypt(
                token,
                userInfo.accessToken,
                SoundCloudManager.getDecryptKey()
            )
            // Scaled by 1000 to match the millisecond clock used in requestAccessToken, so 3600
            // becomes 3600000.
            userInfo.expires = userInfo.expires * 1000
            saveUserInfo(userInfo, true)
        }
    }

    /**
     * Synchronized on the object, so concurrent callers run the expiry check and start any refresh
     * one at a time.
     */
    @Synchronized
    fun requestAccessToken(callback: AccessTokenCallback?) {
        val userInfo = getUserInfo()
        if (userInfo == null || TextUtils.isEmpty(userInfo.accessToken)) {
            LogUtil.error("LPMSSoundCloud", "getSoundCloudAccessToken error null account")
            callback?.onError(Exception("error null account"))
            return
        }
        val tokenExpires: Long = tokenExpires
        val now = System.currentTimeMillis()
        // Up to five minutes after expiry the stored token is still returned while a refresh starts in the background.
        if (tokenExpires > now - 5 * 60 * 1000) {
            // With expiry T, a call at T minus 1 minute returns the token with no refresh. A call
            // at T plus 2 minutes passes the check above because T is later than T minus 3
            // minutes, so it starts a refresh with no listener and returns the old token. At T
            // plus 6 minutes the check fails and the code below runs.
            if (tokenExpires <= now) {
                val callbackProvider = SoundCloudManager.getAuthProvider()
                callbackProvider?.refreshToken("SoundCloud", null)
            }
            callback?.onSuccess(userInfo.accessToken)
            return
        }
        // Past the grace window the callback is answered only by the refresh; with no auth
        // provider it gets an error.
        val callbackProvider = SoundCloudManager.getAuthProvider()
        if (callbackProvider != null) {
            // The forwarder hands the refresh's success or error back to the caller.
            callbackProvider.refreshToken("SoundCloud", CallbackForwarder(callback))
        } else {
            callback?.onError(Exception("error null auth provider"))
        }
    }


    private val userInfoThread: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }
}
