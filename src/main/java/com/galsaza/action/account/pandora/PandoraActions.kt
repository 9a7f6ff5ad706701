package com.galsaza.action.account.pandora

import com.galsaza.action.account.pandora.callback.PlaylistCallback
import com.galsaza.action.lpms.DeviceLoginCheck
import com.galsaza.app.WAApplication
import com.musicsdk.base.callback.AmazonAuthListener
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpRequest
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager
import com.zentalia.lpmdpkit.okhttp.HttpResponse
import org.json.JSONObject

/** Pandora's requests: the user's stations as play lists, and the account to sign out. */
object PandoraActions {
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
            account.userName = PandoraAccount.getSavedAccount()?.userName
            return account
        }
    }

    private fun fetchStations(token: String?, callback: PlaylistCallback) {
        val headers = listOf(HttpRequest.Header("Authorization", "Bearer " + (token ?: "")))
        HttpRequestManager.getInstance().execute(HttpRequest("GET", STATIONS_URL, headers, null),
            object : HttpRequestManager.ResponseCallback {
                override fun onResponse(`object`: Any?) {
                    val response = `object` as HttpResponse
                    if (response.code != 200) {
                        callback.onError(Exception("Pandora stations: HTTP " + response.code))
                        return
                    }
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

            val item = LPPlayItem()
            item.trackId = header.headId
            item.trackName = header.headTitle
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
