package com.galsaza.action.account.deezer

import android.app.Activity
import com.galsaza.action.deezer.play.DeezerPlayUtil
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/** Deezer ("Deezer", the device's older Deezer) as the music navigator plays it. */
class DeezerActions private constructor() {

    /** Plays the list on the device from its index and shows the play area. */
    fun play(activity: Activity?, musicList: LPPlayMusicList?) {
        DeezerPlayUtil.playDeezerList(activity, musicList)
    }

    /** The queue XML of one track added to the current queue ("play next"). */
    fun buildQueueMetadata(sourceItemBase: SourceItemBase?, item: LPPlayItem): String? =
        DeezerPlayUtil.buildPlayUrl(sourceItemBase, item)

    companion object {
        @JvmField
        val instance = DeezerActions()
    }
}
