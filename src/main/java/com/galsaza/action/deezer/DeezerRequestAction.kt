package com.galsaza.action.deezer

import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayHeader
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem
import com.galsaza.model.deezer.DeezerEntry
import com.galsaza.model.deezer.DeezerFavoriteResult
import com.j.k.f.JsonUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.okhttp.HttpRequest
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager
import com.zentalia.lpmdpkit.okhttp.HttpResponse

/**
 * Deezer ("Deezer", the device's older Deezer): its account as play lists carry it, and its
 * browse requests (relative to the account's list address).
 */
object DeezerRequestAction {
    const val SOURCE = "Deezer"

    /** The answer of one request: an entry (a track's own page, or an action's title and description). */
    interface Callback<T> {
        fun onFailure(error: Throwable?)

        fun onSuccess(entry: T?)
    }

    interface FavoritesCallback {
        fun onSuccess(result: DeezerFavoriteResult?)

        fun onError(e: Exception?)
    }

    interface PlaylistCallback {
        fun onSuccess(result: LPPlayMusicList?)

        fun onError(e: Exception?)
    }

    /** A browse page: its title (an action's answer also its description) and its entries with the next page's address. */
    class Page {
        var title: String? = null
        var description: String? = null
        var content: Content? = null

        class Content {
            var entries: List<DeezerEntry>? = null
            var next: String? = null
        }
    }

    /** The device's Deezer account (DeezerUserStore) as a play-list account; its user id is the user name. */
    @JvmStatic
    fun getAccount(): LPAccount {
        val info = DeezerUserStore.getInstance().getUserInfo()
        val account = LPAccount()
        account.source = SOURCE
        account.userId = info?.user_name
        account.userName = info?.user_name
        account.token = info?.access_token
        return account
    }

    /**
     * The entry at url: a page of one entry is that entry (a track's own page with its actions),
     * else the page's title and description (an action's answer). A refusal reaches onFailure
     * with its description.
     */
    @JvmStatic
    fun request(url: String?, callback: Callback<DeezerEntry>) {
        fetch(url, object : PageCallback {
            override fun onPage(page: Page) {
                val entries = page.content?.entries
                val entry = if (entries?.size == 1) entries[0] else DeezerEntry()
                if (entry.title == null) entry.title = page.title
                if (entry.description == null) entry.description = page.description
                callback.onSuccess(entry)
            }

            override fun onError(e: Exception) {
                callback.onFailure(e)
            }
        })
    }

    /** The user's favourites of one type (1 playlists, 2 albums, 3 artists, 5 tracks), first page. */
    @JvmStatic
    fun getFavorites(callback: FavoritesCallback, type: Int) {
        val kind = when (type) {
            1 -> "playlists"
            2 -> "albums"
            3 -> "artists"
            else -> "tracks"
        }
        val listUrl = DeezerUserStore.getInstance().getUserInfo()?.list_url ?: ""
        getPlaylist("$listUrl/../me/favorites/$kind", type, object : PlaylistCallback {
            override fun onSuccess(result: LPPlayMusicList?) {
                callback.onSuccess(DeezerFavoriteResult(type, result))
            }

            override fun onError(e: Exception?) {
                callback.onError(e)
            }
        })
    }

    /** The page at url as a play list: its entries as items, the header with the page's address and the next one. */
    @JvmStatic
    fun getPlaylist(url: String?, type: Int, callback: PlaylistCallback) {
        fetch(url, object : PageCallback {
            override fun onPage(page: Page) {
                val header = DeezerPlayHeader()
                header.headTitle = page.title
                header.searchUrl = url
                header.mediaSource = SOURCE
                header.next = page.content?.next ?: ""
                // the entry whose content the page is (an album, a playlist...): its title and address
                header.fatherPlayItem = DeezerPlayItem().apply {
                    trackName = page.title
                    trackUrl = url
                }
                val items = page.content?.entries.orEmpty().map { it.covert2DeezerPlayItem(type) }
                val list = LPPlayMusicList()
                list.header = header
                list.list = ArrayList<LPPlayItem>(items)
                list.account = getAccount()
                callback.onSuccess(list)
            }

            override fun onError(e: Exception) {
                callback.onError(e)
            }
        })
    }

    private interface PageCallback {
        fun onPage(page: Page)

        fun onError(e: Exception)
    }

    /** GET url with the device account's token and user; a refused answer gives its description. */
    private fun fetch(url: String?, callback: PageCallback) {
        val info = DeezerUserStore.getInstance().getUserInfo()
        if (url.isNullOrEmpty() || info == null) {
            callback.onError(Exception(if (info == null) "not logged in to Deezer" else "no url"))
            return
        }
        val headers = listOf(
            HttpRequest.Header("Authorization", "Bearer " + info.access_token),
            HttpRequest.Header("X-Deezer-User", info.user_name)
        )
        HttpRequestManager.getInstance().execute(HttpRequest("GET", url, headers, null),
            object : HttpRequestManager.ResponseCallback {
                override fun onResponse(`object`: Any?) {
                    val response = `object` as HttpResponse
                    val page = try {
                        JsonUtils.fromJson(response.body, Page::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    if (response.code in 200..299 && page != null) {
                        callback.onPage(page)
                    } else {
                        callback.onError(Exception(page?.description ?: "code = ${response.code}"))
                    }
                }

                override fun onFailure(e: Exception?) {
                    callback.onError(e ?: Exception("request failed"))
                }
            })
    }
}
