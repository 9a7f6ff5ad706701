/*
 * Adapts the Sound Machine service to the shared music library interface. It accepts only
 * favorites category 4 and loads it through LPMSSoundMachineManager, and
 * SoundMachineFavoriteCallback forwards the returned list or an error to the LibraryCallback. No
 * paging is offered. openPlayItem builds a play list from a Sound Machine header and item and
 * starts it with PlayHelper.
 */
package com.galsaza.action.lpmusiclibrary.soundmachine

import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundmachine.bean.SoundMachineHeader
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem
import com.sdk.player.PlayHelper
import com.sdk.playlist.convert.PlayListConverter
import com.lpms.soundmachine.LPMSSoundMachineManager
import com.sdk.soundmachine.callback.SoundMachineFavoriteListener
import com.galsaza.action.lpmusiclibrary.BaseMusicLibrary
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback

class SoundMachineLibrary private constructor() : BaseMusicLibrary() {
    override fun loadFavorites(type:Int, callback: LibraryCallback) {
        // Any type other than 4 fails at once without a request.
        if(type != 4) {
            callback.onFailure(Exception("error type"))
        } else {
            LPMSSoundMachineManager.getInstance().loadFavorites(SoundMachineFavoriteCallback(callback))
        }
    }

    override fun hasMore(): Boolean {
        return false
    }

    override fun loadMore(callback: LibraryCallback) {

    }

    fun openPlayItem(header: LPPlayHeader?, item: LPPlayItem?, index: Int, activity: FragmentActivity?) {
        if(item is SoundMachinePlayItem) {
            // Both the item and the header must be Sound Machine types; otherwise nothing is
            // played.
            if (header is SoundMachineHeader) {
                val list = PlayListConverter.toMusicList(header, item, index)
                PlayHelper.playMusicList(activity, list, item.getTrackId())
            }
        }
    }

    class SoundMachineFavoriteCallback(val callback: LibraryCallback) : SoundMachineFavoriteListener {
        override fun onResult(list: LPPlayMusicList?) {
            // A null list is routed through onError, so both failure paths end in
            // callback.onFailure.
            if(list == null) {
                onError(Exception("error result"))
            } else {
                callback.onSuccess(list)
            }
        }

        override fun onError(e: Exception?) {
            callback.onFailure(e)
        }
    }

    companion object {
        private val instance = SoundMachineLibrary()
        fun getInstance(): SoundMachineLibrary {
            return instance
        }
    }
}
