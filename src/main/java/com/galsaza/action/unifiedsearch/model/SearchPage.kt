/*
 * Builds one keyword-search request for a numeric content type and sends it through the shared
 * HTTP manager, adding the account's bearer token when it has one. A 2xx JSON answer becomes a
 * play list that carries the caller's header and account. A non-2xx code, a transport error or an
 * unreadable body reaches the callback as a null list with an exception.
 */
package com.galsaza.action.unifiedsearch.model

import android.net.Uri
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpRequest
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager
import com.zentalia.lpmdpkit.okhttp.HttpResponse
import org.json.JSONObject

/**
 * One page of a service's keyword search (`<api>/search?q=&type=&offset=&limit=`, answered as
 * `{items, offset, limit, total}`), as a play list of one content type (1 playlist, 2 album,
 * 3 artist, 4 station, 5 track). The answer arrives on the main thread.
 */
object SearchPage {

    /**
     * Types outside 1 to 5, such as 7 shows or 8 episodes, give null, and search answers those
     * with an empty list.
     */
    fun kindOf(contentType: Int): String? = when (contentType) {
        1 -> "playlist"
        2 -> "album"
        3 -> "artist"
        4 -> "station"
        5 -> "track"
        else -> null
    }

    /**
     * Requests the page; a content type the service has no kind for answers an empty list at
     * once. newItem/header make the service's own beans.
     */
    fun search(
        api: String, keyword: String?, contentType: Int, offset: Int, limit: Int,
        account: LPAccount?, header: LPPlayHeader, newItem: () -> LPPlayItem,
        callback: (LPPlayMusicList?, Exception?) -> Unit
    ) {
        // The header is filled before the type check, so even the empty answer carries the keyword
        // and the type.
        header.headTitle = keyword
        header.headType = contentType
        val kind = kindOf(contentType)
        if (kind == null) {
            callback(LPPlayMusicList().also { it.header = header; it.account = account; it.list = ArrayList() }, null)
            return
        }
        // Example: keyword "a b", type 2, offset 50 and limit 50 give
        // "<api>/search?q=a%20b&type=album&offset=50&limit=50".
        val url = "$api/search?q=" + Uri.encode(keyword ?: "") + "&type=" + kind +
                "&offset=" + offset + "&limit=" + limit
        header.searchUrl = url
        val headers = ArrayList<HttpRequest.Header>()
        if (!account?.token.isNullOrEmpty()) {
            headers.add(HttpRequest.Header("Authorization", "Bearer " + account?.token))
        }
        HttpRequestManager.getInstance().execute(HttpRequest("GET", url, headers, null),
            object : HttpRequestManager.ResponseCallback {
                override fun onResponse(`object`: Any?) {
                    val response = `object` as HttpResponse
                    // Only a 2xx code is parsed. Parse returns null for a body it cannot read, and
                    // that case ends in the failure below as well.
                    val list = if (response.code in 200..299) parse(response.body, contentType, header, account, newItem) else null
                    if (list == null) callback(null, Exception("search failed: " + response.code + " " + response.body))
                    else callback(list, null)
                }

                override fun onFailure(e: Exception?) {
                    callback(null, e ?: Exception("search failed"))
                }
            })
    }

    private fun parse(
        body: String?, contentType: Int, header: LPPlayHeader, account: LPAccount?,
        newItem: () -> LPPlayItem
    ): LPPlayMusicList? {
        // A null body, or one that is not a JSON object, ends parsing with null.
        val json = try {
            JSONObject(body ?: return null)
        } catch (e: Exception) {
            return null
        }
        // A body without an items array counts as a failure, not as an empty page.
        val items = json.optJSONArray("items") ?: return null
        val list = ArrayList<LPPlayItem>()
        for (i in 0 until items.length()) {
            // Entries that are not objects are skipped, so the list can be shorter than items.
            val o = items.optJSONObject(i) ?: continue
            val item = newItem()
            item.trackId = o.optString("id")
            // The title falls back to the name field. Missing text fields become empty strings,
            // and a missing duration becomes 0.
            item.trackName = o.optString("title", o.optString("name"))
            item.trackArtist = o.optString("artist")
            item.artistId = o.optString("artistId")
            item.albumName = o.optString("album")
            item.albumId = o.optString("albumId")
            item.trackImage = o.optString("image")
            item.trackUrl = o.optString("url")
            item.trackDuration = o.optLong("duration")
            item.itemType = contentType
            list.add(item)
        }
        // The total falls back to this page's count. For example, 12 items with no total give
        // "12", which KeywordSearch.loadMore compares with its item offset.
        header.totalTracks = json.optInt("total", list.size).toString()
        return LPPlayMusicList().also {
            it.header = header
            it.account = account
            it.list = list
            it.index = 0
        }
    }
}
