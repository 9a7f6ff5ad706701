package com.musickit.deezer

import android.net.Uri
import com.common.account.DeezerAccountStore
import com.j.k.f.JsonUtils
import com.musickit.deezer.callback.FlowCallback
import com.musickit.deezer.callback.PlayMusicListCallback
import com.musickit.deezer.callback.RawResponseCallback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpRequest
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager
import com.zentalia.lpmdpkit.okhttp.HttpResponse
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem

/**
 * Deezer2's browse API (Deezer as the device plays it): pages by address, with the device's
 * account (DeezerAccountStore) as the user. Answers arrive on the main thread.
 */
object DeezerRepository {
    const val BASE_URL = "https://api.deezer.com/airable"

    /** The device's Deezer2 account as a play-list account; empty fields when none. */
    @JvmStatic
    fun getAccount(): LPAccount {
        val info = DeezerAccountStore.getUserInfo()
        val account = LPAccount()
        account.source = "Deezer2"
        account.userId = info?.userId
        account.userName = info?.userName
        account.token = info?.token
        return account
    }

    /** The body of the page at url; a refused request (not 2xx) reaches onFailure with its body. */
    @JvmStatic
    fun fetchUrl(url: String?, callback: RawResponseCallback) {
        if (url.isNullOrEmpty()) {
            callback.onFailure(Exception("no url"))
            return
        }
        val info = DeezerAccountStore.getUserInfo()
        val headers = ArrayList<HttpRequest.Header>()
        if (!info?.token.isNullOrEmpty()) {
            headers.add(HttpRequest.Header("Authorization", "Bearer " + info?.token))
            headers.add(HttpRequest.Header("X-Deezer-User", info?.userName ?: ""))
        }
        HttpRequestManager.getInstance().execute(HttpRequest("GET", url, headers, null),
            object : HttpRequestManager.ResponseCallback {
                override fun onResponse(`object`: Any?) {
                    val response = `object` as HttpResponse
                    if (response.code in 200..299) {
                        callback.onSuccess(response.body)
                    } else {
                        callback.onFailure(Exception(response.body))
                    }
                }

                override fun onFailure(e: Exception?) {
                    callback.onFailure(e)
                }
            })
    }

    /** The home page (its first entry may be the flow). */
    @JvmStatic
    fun loadHome(callback: PlayMusicListCallback) {
        val url = "$BASE_URL/home"
        fetchUrl(url, object : RawResponseCallback {
            override fun onSuccess(content: String?) {
                val result = JsonUtils.fromJson(content, DeezerResult::class.java)
                val list = result?.getLPPlayMusicList(null, url)
                if (list == null) {
                    if (result?.title != null) callback.onFailure(result) else callback.onError(Exception(content))
                } else callback.onSuccess(list)
            }

            override fun onFailure(e: Exception?) {
                val result = try {
                    JsonUtils.fromJson(e?.message, DeezerResult::class.java)
                } catch (x: Exception) {
                    null
                }
                if (result?.title != null) callback.onFailure(result) else callback.onError(e)
            }
        })
    }

    /** The list of item's page (a flow, a mix), headed by item. */
    @JvmStatic
    fun loadFlow(item: LPDeezerPlayItem?, callback: FlowCallback) {
        loadList(item, item?.path, callback)
    }

    /** Entries matching keyword, of one type ("track", "album"...; all when empty). */
    @JvmStatic
    fun search(keyword: String?, type: String?, callback: FlowCallback) {
        val url = "$BASE_URL/search?q=" + Uri.encode(keyword ?: "") + "&type=" + Uri.encode(type ?: "")
        val item = LPDeezerPlayItem()
        item.trackName = keyword
        item.path = url
        loadList(item, url, callback)
    }

    /** Entries matching keyword of a search content type (2 albums, 3 artists, 5 tracks; others none). */
    @JvmStatic
    fun search(keyword: String?, contentType: Int, callback: FlowCallback) {
        val type = when (contentType) {
            2 -> "album"
            3 -> "artist"
            5 -> "track"
            else -> null
        }
        if (type == null) callback.onSuccess(LPPlayMusicList().also { it.list = ArrayList() }) else search(keyword, type, callback)
    }

    private fun loadList(item: LPDeezerPlayItem?, url: String?, callback: FlowCallback) {
        fetchUrl(url, object : RawResponseCallback {
            override fun onSuccess(content: String?) {
                val list = JsonUtils.fromJson(content, DeezerResult::class.java)?.getLPPlayMusicList(item, url)
                if (list == null) callback.onError(Exception(content)) else callback.onSuccess(list)
            }

            override fun onFailure(e: Exception?) {
                callback.onError(e)
            }
        })
    }

    /**
     * A list to play: item's page under header's settings, with the device's account. The
     * device plays the page at the header's search url.
     */
    @JvmStatic
    fun createMusicList(header: LPDeezerHeader?, item: LPDeezerPlayItem?, index: Int?): LPPlayMusicList {
        val playHeader = header?.cloneHeader() ?: LPDeezerHeader()
        playHeader.mediaSource = "Deezer2"
        if (item != null) {
            playHeader.headTitle = item.trackName
            playHeader.searchUrl = item.path
            playHeader.imageUrl = item.trackImage
            playHeader.fatherItem = item
        }
        val musicList = LPPlayMusicList()
        musicList.header = playHeader
        musicList.account = getAccount()
        val items: MutableList<LPPlayItem> = ArrayList()
        if (item != null) items.add(item)
        musicList.list = items
        musicList.index = index ?: 0
        return musicList
    }
}
