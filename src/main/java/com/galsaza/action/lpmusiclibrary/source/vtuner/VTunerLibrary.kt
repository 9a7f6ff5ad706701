package com.galsaza.action.lpmusiclibrary.source.vtuner

import android.app.Activity
import com.galsaza.action.account.vtuner.VTunerActions
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** vTuner's stations as the favourites reach them: a station plays on the device. */
class VTunerLibrary private constructor() {

    /** Plays the station under its header with the vTuner account. */
    fun openPlayItem(activity: Activity?, header: LPPlayHeader?, account: LPAccount?, item: LPPlayItem?) {
        if (item == null) {
            return
        }
        val musicList = LPPlayMusicList()
        musicList.account = account
        musicList.header = header
        musicList.list = arrayListOf(item)
        musicList.index = 0
        VTunerActions.instance.play(activity, musicList)
    }

    companion object {
        private val instance = VTunerLibrary()

        @JvmStatic
        fun getInstance(): VTunerLibrary {
            return instance
        }
    }
}
