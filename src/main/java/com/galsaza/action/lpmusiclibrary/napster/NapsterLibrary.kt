/*
 * Loads Napster favorites through RhapsodyRequestAction and opens a picked Napster item.
 * loadFavorites accepts five list types and passes the response to FavoriteResultCallback, which
 * picks out the list for the requested type. No paging is offered. playItem converts the item with
 * convertToRealItem. Then, by the header's headType, it either adds a detail fragment through
 * showFragment or builds a play list for the navigator.
 */
package com.galsaza.action.lpmusiclibrary.napster

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import config.AppConfig
import com.j.k.f.JsonUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.rhapsody.FavoritesCallback
import com.galsaza.action.rhapsody.RhapsodyRequestAction
import com.galsaza.action.lpmusiclibrary.BaseMusicLibrary as MusicLibrary
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import config.AppConfig as ConfigAppConfig
import com.galsaza.model.rhapsody.Album
import com.galsaza.model.rhapsody.Artist
import com.galsaza.model.rhapsody.NapsterFavoriteResult
import com.galsaza.model.rhapsody.Playlists
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMemberData
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPlaylistTracks

class NapsterLibrary : MusicLibrary() {

    companion object {
        private val INSTANCE = NapsterLibrary()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

    override fun loadFavorites(type: Int, callback: LibraryCallback) {
        when (type) {
            // favorite list types supported by Napster
            3, 2, 1, 4, 5 -> {
                RhapsodyRequestAction.getFavorites(FavoriteResultCallback(type, callback), type)
            }
            else -> callback.onFailure(java.lang.Exception("error type"))
        }
    }

    override fun loadMore(callback: LibraryCallback) {

    }

    override fun hasMore(): Boolean {
        return false
    }

    fun showFragment(activity: FragmentActivity?, id: Int, vfrag: Fragment, addToBack: Boolean) {
        // Without an activity there is no FragmentManager, so the call does nothing.
        if (activity == null) return
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // With usePopAnimation the four resources cover enter, exit, pop enter and pop exit.
        // Otherwise only enter and exit are set, so popping runs no custom animation.
        if (ConfigAppConfig.usePopAnimation) {
            fragmentTransaction.setCustomAnimations(
                R.anim.frag_left_in,
                R.anim.frag_left_out,
                R.anim.frag_anim_right_in,
                R.anim.frag_anim_right_out
            )
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out)
        }
        // add keeps the current fragment in the container beneath the new one, and
        // addToBackStack(null) lets Back remove the new one again.
        fragmentTransaction.add(id, vfrag)
        if (addToBack) {
            fragmentTransaction.addToBackStack(null)
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state, at
        // the cost of this transaction possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun playItem(
        header: LPPlayHeader?,
        item: LPPlayItem?,
        account: LPAccount?,
        activity: FragmentActivity?,
        fragId: Int,
        index: Int
    ) {
        // Items of any other class are ignored, so nothing opens.
        if (item !is NapsterPlayItem) return

        val real = item.convertToRealItem()
        // the header type tells which kind of Napster item was picked
        when (header?.headType) {
            // Each detail branch also checks the converted object's class, so a mismatch opens
            // nothing; for example, headType 2 with a non-Album does nothing. A null header falls
            // through to else.
            2 -> {
                if (real is Album) {
                    val frag = FragRhapsodyAlbumDetail()
                    frag.setAlbum(real)
                    frag.loadData(true, null)
                    showFragment(activity, fragId, frag, true)
                }
            }
            3 -> {
                if (real is Artist) {
                    val frag = FragRhapsodyMemberData()
                    frag.setType(5)
                    frag.setData(null, real)
                    showFragment(activity, fragId, frag, true)
                }
            }

            1 -> {
                if (real is Playlists) {
                    val frag = FragRhapsodyPlaylistTracks()
                    frag.setPlaylist(real)
                    frag.setShowHeader(true)
                    showFragment(activity, fragId, frag, true)
                }
            }
            else -> {
                val playMusicList = LPPlayMusicList()
                // For a NapsterPlayHeader the header is rebuilt through JsonUtils. headType 5
                // plays the header's parent item under headType 0, and any other type plays the
                // picked item. Any other header leaves header and list as LPPlayMusicList sets
                // them.
                if(header is NapsterPlayHeader){
                    playMusicList.header = JsonUtils.fromJson(JsonUtils.toJson(header), NapsterPlayHeader::class.java)
                    if(header.headType == 5){
                        playMusicList.list = listOf(header.fatherPlayItem)
                        playMusicList.header.headType = 0
                    }else {
                        playMusicList.list = listOf(item)
                    }
                }
                playMusicList.account = account
                // the list holds the one item picked: it plays from 0 (index is its place among the results)
                playMusicList.index = 0
                // navigator is read with a safe call, so nothing opens when it is null.
                AppConfig.navigator?.openMusicList(activity, playMusicList, item.trackId)
            }
        }
    }

    /**
     * Keeps the requested type so the response can be narrowed to that one list.
     */
    class FavoriteResultCallback(private val type:Int, private val callback: LibraryCallback): FavoritesCallback{
        override fun onSuccess(result: NapsterFavoriteResult?) {
            // A null result or no list for the type goes to onError. An empty list still reaches
            // callback.onSuccess, unlike the Deezer favorites.
            if (result == null) return onError(Exception("error result"))
            val playMusicList = result.getResultByType(type) ?: return onError(Exception("error result"))
            callback.onSuccess(playMusicList)
        }

        /**
         * A plain helper, not an override, that passes the failure to callback.onFailure.
         */
        fun onError(e:Exception){
            callback.onFailure(e)
        }
    }
}
