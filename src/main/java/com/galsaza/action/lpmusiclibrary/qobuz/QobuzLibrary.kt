/*
 * Adapts the Qobuz service to the shared music library interface. loadFavorites checks the
 * requested category, then asks QobuzRequestAction for the favorites with a QobuzFavoriteCallback,
 * which picks the list for that category and reports it to the LibraryCallback. Paging is not
 * offered: hasMore is false and loadMore does nothing. openPlayItem turns a tapped QobuzPlayItem
 * into either a play request through PlayHelper or a detail page that openFragment adds to the
 * activity's container. One shared instance is reached through getInstance.
 */
package com.galsaza.action.lpmusiclibrary.qobuz

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.j.k.f.JsonUtils
import com.sdk.player.PlayHelper
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayHeader
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.lpmusiclibrary.BaseMusicLibrary
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.model.qobuz.QobuzFavoriteResult
import com.galsaza.model.qobuz.search.SearchAlbumsItem
import com.galsaza.model.qobuz.search.SearchArtistsItem
import com.galsaza.model.qobuz.search.SearchPlaylistsItem
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail
import config.AppConfig

class QobuzLibrary private constructor() : BaseMusicLibrary() {
    override fun loadFavorites(type:Int, callback: LibraryCallback) {
        // Only categories 3, 2 and 5 are accepted; any other value, such as 1, fails at once and
        // no request is made.
        val typeArray = arrayOf(3, 2, 5)
        if(!typeArray.contains(type)) {
            callback.onFailure(Exception("error type"))
        } else {
            // The type travels inside the callback so the result can be filtered when the request
            // answers.
            QobuzRequestAction.loadFavorites(QobuzFavoriteCallback(type, callback))
        }
    }

    override fun hasMore(): Boolean {
        return false
    }

    override fun loadMore(callback: LibraryCallback) {

    }

    /**
     * Bridges the Qobuz result listener to LibraryCallback; each onResult call ends in exactly one
     * onSuccess or onFailure.
     */
    class QobuzFavoriteCallback(private val type:Int, private val callback: LibraryCallback) : QobuzRequestAction.FavoriteResultListener {

        override fun onResult(result: QobuzFavoriteResult?) {
            if(result == null) {
                fail(Exception("error result"))
            } else {
                // A result that lacks the requested category is reported the same way as a null
                // result.
                val list = result.getResultByType(type)
                if(list == null) {
                    fail(Exception("error result"))
                } else {
                    callback.onSuccess(list)
                }
            }
        }

        fun fail(e: java.lang.Exception?) {
            callback.onFailure(e)
        }
    }

    /**
     * Adds vfrag on top of whatever is in containerID instead of replacing it; a null activity
     * makes the call a no-op.
     */
    fun openFragment(activity: FragmentActivity?, containerID: Int, vfrag: Fragment, addToStack: Boolean) {
        if (activity == null) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // With pop animation enabled, leaving the page by Back also animates; otherwise only enter
        // and exit animations are set.
        if (AppConfig.usePopAnimation) {
            fragmentTransaction.setCustomAnimations(
                R.anim.frag_left_in,
                R.anim.frag_left_out,
                R.anim.frag_anim_right_in,
                R.anim.frag_anim_right_out
            )
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out)
        }
        fragmentTransaction.add(containerID, vfrag)
        if (addToStack) {
            fragmentTransaction.addToBackStack(null)
        }
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state,
        // but the transaction may then be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Does nothing unless item is a QobuzPlayItem, and a null header or a head type other than 5,
     * 2, 3 or 1 also leads to nothing.
     */
    fun openPlayItem(header: LPPlayHeader?, account: LPAccount?, item: LPPlayItem?, index:Int, activity: FragmentActivity?, containerId: Int) {
        if (item is QobuzPlayItem) {
            val album = item.convertToAlbum()
            // 5 plays the track, 2/3/1 open the album, artist or playlist page
            when(header?.getHeadType()) {
                5 -> {
                    val list = LPPlayMusicList()
                    if(header is QobuzPlayHeader) {
                        // Copy of the header whose parent item becomes the list to play
                        val copyHeader = JsonUtils.fromJson(JsonUtils.toJson(header), QobuzPlayHeader::class.java)
                        list.setHeader(copyHeader)
                        list.setList(arrayListOf<LPPlayItem>(header.getFatherPlayItem()))
                        // Only the copy's head type is set to 0, so the header that was passed in
                        // keeps type 5.
                        copyHeader.setHeadType(0)

                    }
                    list.account = account
                    // For a Qobuz header the list holds one item, so 0 is the only valid position;
                    // otherwise the caller's index is passed through unchanged.
                    list.index = if (header is QobuzPlayHeader) 0 else index
                    PlayHelper.playMusicList(activity, list, item.getTrackId())
                }

                2 -> {
                    // Each page case also checks the type of the converted item, so a mismatch
                    // opens nothing.
                    if(album is SearchAlbumsItem) {
                        val e = album.coverReleaseItem(album)
                        val fragDetail = FragNewReleaseDetail()
                        fragDetail.setReleaseItem(e)
                        openFragment(activity, containerId, fragDetail, true)
                    }
                }

                3 -> {
                    if(album is SearchArtistsItem) {
                        val e = album.coverReleaseItem(album)
                        val fragDetail = FragQobuzSeeArtist()
                        fragDetail.setArtistItem(e)
                        openFragment(activity, containerId, fragDetail, true)
                    }
                }

                1 -> {
                    if(album is SearchPlaylistsItem) {
                        val e = album.covert(album)
                        val fragDetail = FragPlaylistDetail()
                        fragDetail.setPlaylistItem(e, true)
                        openFragment(activity, containerId, fragDetail, true)
                    }
                }
            }
        }
    }

    companion object {
        private val instance = QobuzLibrary()
        fun getInstance(): QobuzLibrary {
            return instance
        }
    }
}
