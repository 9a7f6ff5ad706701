/*
 * Loads Deezer favorites page by page and opens a picked Deezer item. loadFavorites records the
 * requested list type and clears nextUrl, then the response header's next value becomes nextUrl.
 * loadMore requests nextUrl with that saved type and replaces it from each new header, and hasMore
 * reports whether nextUrl is non-empty. Both fields live on the one shared instance, so a new
 * loadFavorites restarts paging for every caller. openItem picks a detail page or playback from
 * the prefix of the item's entry id.
 */
package com.galsaza.action.lpmusiclibrary.deezer

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import config.AppConfig
import com.j.k.f.JsonUtils
import com.zentalia.baseui.FragmentUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.deezer.DeezerRequestAction
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayHeader
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem
import com.galsaza.action.lpmusiclibrary.BaseMusicLibrary as MusicLibrary
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback
import com.galsaza.model.deezer.DeezerFavoriteResult
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAlbumDetail
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerArtistDetail
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerPlaylistDetail

class DeezerLibrary : MusicLibrary() {
    // list type of the last favorites request, reused when paging
    private var type = 0

    /**
     * Address of the next page. loadFavorites clears it, and it stays empty if the first response
     * has no DeezerPlayHeader, so hasMore then returns false.
     */
    var nextUrl:String = ""

    companion object {
        private val INSTANCE = DeezerLibrary()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

    override fun loadFavorites(type: Int, callback: LibraryCallback) {
        when (type) {
            // favorite list types supported by Deezer
            3, 1, 2, 5 -> {
                // The type is saved before the request so loadMore later asks for the same list
                // type. Clearing nextUrl here drops any cursor left from an earlier list.
                this.type = type
                nextUrl = ""
                DeezerRequestAction.getFavorites(object : DeezerRequestAction.FavoritesCallback {
                    override fun onSuccess(result: DeezerFavoriteResult?) {
                        // A null result, no list for this type or an empty list all end in
                        // callback.onFailure through onError, so callback.onSuccess only ever gets
                        // a non-empty first page.
                        if (result == null) return onError(Exception("error result"))
                        val playMusicList = result.getResultByType(type) ?: return onError(Exception("error result"))
                        val list = playMusicList.list
                        if (list.isNullOrEmpty()) return onError(Exception("error result"))
                        val header = playMusicList.header
                        // Only a DeezerPlayHeader can set up paging; with any other header nextUrl
                        // stays empty.
                        if(header is DeezerPlayHeader){
                            nextUrl = header.next
                        }
                        callback.onSuccess(playMusicList)
                    }

                    override fun onError(e: java.lang.Exception?) {
                        callback.onFailure(e)
                    }
                }, type)
            }
            else -> callback.onFailure(java.lang.Exception("error type"))
        }
    }

    override fun loadMore(callback: LibraryCallback) {
        // Sends whatever nextUrl holds together with the saved type. nextUrl is replaced only when
        // the returned header is a DeezerPlayHeader. The result, null included, goes to
        // callback.onSuccess.
        DeezerRequestAction.getPlaylist(nextUrl, this.type, object : DeezerRequestAction.PlaylistCallback{
            override fun onSuccess(result: LPPlayMusicList?) {
                val header = result?.header
                if(header is DeezerPlayHeader){
                    nextUrl = header.next
                }
                callback.onSuccess(result)
            }

            override fun onError(e: java.lang.Exception?) {
                callback.onFailure(e)
            }

        })
    }

    override fun hasMore(): Boolean {
        return !TextUtils.isEmpty(nextUrl)
    }

    fun openItem(
        header: LPPlayHeader?,
        account: LPAccount?,
        item: LPPlayItem?,
        index: Int,
        activity: FragmentActivity?,
        fragId: Int
    ) {
        // Items of any other class are ignored, so nothing opens.
        if (item !is DeezerPlayItem) return

        val entry = item.covert2DeezerEntry()
        // the entry id tells which kind of Deezer item was picked
        when {
            // Prefixes are compared ignoring case, so an id such as "Album_7" opens the album
            // page. A null id becomes "" and matches no branch, so nothing happens.
            entry.id.orEmpty().startsWith("artist", ignoreCase = true) -> {
                val fragment = FragDeezerArtistDetail()
                fragment.setEntry(entry)
                FragmentUtils.addFragment(activity, fragment, fragId, true)
            }
            entry.id.orEmpty().startsWith("album", ignoreCase = true) -> {
                val fragment = FragDeezerAlbumDetail()
                fragment.setEntry(entry)
                FragmentUtils.addFragment(activity, fragment, fragId, true)
            }

            entry.id.orEmpty().startsWith("playlist", ignoreCase = true) -> {
                val fragment = FragDeezerPlaylistDetail()
                fragment.setEntry(entry)
                FragmentUtils.addFragment(activity, fragment, fragId, true)
            }
            entry.id.orEmpty().startsWith("track", ignoreCase = true) -> {
                val playMusicList = LPPlayMusicList()

                // Only a DeezerPlayHeader fills header and list. The header is rebuilt through
                // JsonUtils as a DeezerPlayHeader and set to headType 0, with the parent item's
                // track name as its title, and the list holds just that parent item. Any other
                // header leaves both as LPPlayMusicList sets them.
                if(header is DeezerPlayHeader){
                    playMusicList.header = JsonUtils.fromJson(JsonUtils.toJson(header), DeezerPlayHeader::class.java)
                    playMusicList.header.headType = 0
                    playMusicList.header.headTitle = header.fatherPlayItem?.trackName
                    playMusicList.list = listOf(header.fatherPlayItem)
                }

                // account and index are set in every track case, and item.trackId is passed to the
                // navigator separately from the list.
                playMusicList.account = account
                playMusicList.index = index
                AppConfig.navigator.openMusicList(activity, playMusicList, item.trackId)
            }
        }

    }
}
