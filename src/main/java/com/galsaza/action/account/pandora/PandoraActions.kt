/*
 * Connects Pandora to the device and to the station service, with the device holding the login.
 * loadPlaylists and openAccount first ask the device for its Pandora state through
 * DeviceLoginCheck, and only a token from that check leads to the station request. That request
 * sends the token as a bearer header and turns the JSON answer into one single-track play list per
 * station. Login and logout go through the current DLNA helper, while PandoraAccount records or
 * forgets the signed-in user name.
 */
package com.galsaza.action.account.pandora

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.common.dialog.DialogUtil
import com.core.callback.LoginCallback
import com.galsaza.action.account.DeviceQueuePlayer
import com.galsaza.action.account.pandora.callback.PlaylistCallback
import com.galsaza.action.lpms.DeviceLoginCheck
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.service.callback.MapResultCallback
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraIndex
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin
import com.zentalia.baseui.RootFragment
import com.musicsdk.base.callback.AmazonAuthListener
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpRequest
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager
import com.zentalia.lpmdpkit.okhttp.HttpResponse
import config.AppConfig
import org.json.JSONObject

/** Pandora's requests: the user's stations as play lists, and the account to sign out. */
object PandoraActions {
    /**
     * The source name for the device's login check, login and logout calls, stamped on each header
     * and account built here.
     */
    const val SOURCE = "Pandora"
    private const val STATIONS_URL = "https://tuner.pandora.com/stations"

    object Service {
        /**
         * The user's stations: the device's Pandora token is asked for first (the device holds
         * the login), then the station list is fetched with it. Not logged in is an error.
         */
        fun loadPlaylists(callback: PlaylistCallback) {
            DeviceLoginCheck.check(WAApplication.instance?.currentDevice, SOURCE, false, object : AmazonAuthListener {
                override fun onSuccess(token: String?) {
                    // Only this branch reaches the network; a null token from the device check
                    // still sends the header, as Bearer followed by nothing.
                    fetchStations(token, callback)
                }

                override fun onLoginRequired(url: String?) {
                    callback.onError(IllegalStateException("Pandora not logged in"))
                }

                override fun onError(e: Exception?) {
                    callback.onError(e)
                }
            })
        }

        /** The account the settings page signs out. */
        fun signOutToken(): LPAccount {
            val account = LPAccount()
            account.source = SOURCE
            // Null when PandoraAccount holds no signed-in user, as after onLogout, so the account
            // then carries only the source.
            account.userName = PandoraAccount.getUserInfo()?.userName
            return account
        }
    }

    /** Plays the station list on the device. */
    fun play(activity: Activity?, musicList: LPPlayMusicList?) {
        DeviceQueuePlayer.play(musicList)
    }

    /** A station handed to the service: it plays on the device. */
    fun openSource(fragment: Fragment?, playlist: LPPlayMusicList?) {
        DeviceQueuePlayer.play(playlist)
    }

    /** The station list when the device is logged in to Pandora, else the sign-in page. */
    fun openAccount(fragment: Fragment?) {
        val activity = fragment?.activity ?: return
        DeviceLoginCheck.check(WAApplication.instance?.currentDevice, SOURCE, false, object : AmazonAuthListener {
            override fun onSuccess(token: String?) {
                FragPandoraIndex.start(activity, RootFragment(), R.id.vfrag)
            }

            override fun onLoginRequired(url: String?) {
                FragPandoraLogin.start(activity, RootFragment(), R.id.vfrag)
            }

            override fun onError(e: Exception?) {
                e?.printStackTrace()
                // The toast is posted through runOnUiThread; its text falls back to a fixed
                // message when the error or its message is null.
                DialogUtil.runOnUiThread {
                    Toast.makeText(activity, e?.message ?: "Pandora is unavailable", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * The device logs in to Pandora with the account's e-mail and password: onSuccess("1", token)
     * (its user is kept), onSuccess("3") when the device refuses them, onSuccess("2") on any
     * other failure.
     */
    fun onLogin(account: LPAccount, callback: LoginCallback) {
        val helper = WAApplication.instance?.getCurrentDlnaHelper()
        if (helper == null) {
            // With no device connected the result is the generic failure code 2, given through
            // onSuccess like every other outcome.
            callback.onSuccess("2", null)
            return
        }
        helper.loginWithCredentials(SOURCE, account.userName, account.userPassword, "", object : MapResultCallback {
            override fun onSuccess(map: Map<*, *>?) {
                // The user is recorded before the answer is read, so getUserInfo and signOutToken
                // see it even when the answer has no token.
                PandoraAccount.signIn(account.userName)
                // A missing Result entry becomes {}, so optString yields an empty token instead of
                // null.
                val info = JSONObject(map?.get("Result")?.toString() ?: "{}")
                callback.onSuccess("1", info.optString("token"))
            }

            override fun onFailure(error: Throwable?) {
                // A message containing Login failed gives 3; anything else, including a null error
                // or message, gives 2.
                callback.onSuccess(if (error?.message?.contains("Login failed") == true) "3" else "2", null)
            }
        })
    }

    /** The device logs out of Pandora, its user is forgotten and the Pandora pages close. */
    fun onLogout(fragment: Fragment?) {
        // The device logs out first, and then only the signed-in name is dropped; saved
        // credentials and the remember flag stay.
        WAApplication.instance?.getCurrentDlnaHelper()?.logoutSourceAccount(SOURCE, null)
        PandoraAccount.logout()
        if (fragment != null) {
            DialogUtil.runOnUiThread { AppConfig.navigator?.closeFragment(fragment) }
        }
    }

    private fun fetchStations(token: String?, callback: PlaylistCallback) {
        val headers = listOf(HttpRequest.Header("Authorization", "Bearer " + (token ?: "")))
        HttpRequestManager.getInstance().execute(HttpRequest("GET", STATIONS_URL, headers, null),
            object : HttpRequestManager.ResponseCallback {
                override fun onResponse(`object`: Any?) {
                    val response = `object` as HttpResponse
                    // Any status other than 200 is reported with its code, and the body is not
                    // read.
                    if (response.code != 200) {
                        callback.onError(Exception("Pandora stations: HTTP " + response.code))
                        return
                    }
                    // Parsing sits inside the try, so malformed JSON, or a null body read as an
                    // empty string that JSONObject rejects, reaches onError.
                    try {
                        callback.onSuccess(parseStations(response.body))
                    } catch (e: Exception) {
                        callback.onError(e)
                    }
                }

                override fun onFailure(e: Exception?) {
                    callback.onError(e)
                }
            })
    }

    private fun parseStations(body: String?): List<LPPlayMusicList> {
        val items = JSONObject(body ?: "").optJSONArray("items")
        val lists = ArrayList<LPPlayMusicList>()
        if (items == null) return lists
        for (i in 0 until items.length()) {
            val station = items.getJSONObject(i)
            val header = LPPlayHeader()
            header.headId = station.optString("id")
            header.headTitle = station.optString("title")
            header.imageUrl = station.optString("image")
            header.mediaSource = SOURCE
            header.mediaType = "station"
            header.searchUrl = station.optString("url")

            // Each station becomes a list with exactly one item copied from the header; a station
            // with id s1 and url u gives headId s1, trackId s1, searchUrl u and trackUrl u.
            val item = LPPlayItem()
            item.trackId = header.headId
            item.trackName = header.headTitle
            item.trackArtist = station.optString("artist")
            item.trackImage = header.imageUrl
            item.trackUrl = header.searchUrl

            val account = LPAccount()
            account.source = SOURCE
            val list = LPPlayMusicList()
            list.account = account
            list.header = header
            list.list = mutableListOf(item)
            lists.add(list)
        }
        return lists
    }
}
