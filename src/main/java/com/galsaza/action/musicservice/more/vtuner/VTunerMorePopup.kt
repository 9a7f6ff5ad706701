/*
 * Wraps one vTuner station in a one-item play list that carries the vTuner account and a header
 * titled with the station's name. It then hands that list to the navigator's options dialog.
 */
package com.galsaza.action.musicservice.more.vtuner

import androidx.fragment.app.Fragment
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.model.vtuner.VTunerStationItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import config.AppConfig

/** A vTuner station's options (play, play next, favourite, preset...), shown over the fragment. */
object VTunerMorePopup {

    @JvmStatic
    fun show(fragment: Fragment?, station: VTunerStationItem?) {
        // Shows nothing when the fragment has no view or no station is given.
        if (fragment?.view == null || station == null) {
            return
        }
        val musicList = LPPlayMusicList()
        musicList.account = PlaylistConverter.getAccountBySource("vTuner")
        musicList.header = LPPlayHeader().apply {
            headTitle = station.StationName
            mediaSource = "vTuner"
        }
        musicList.list = arrayListOf(station.covert2PlayItem())
        // Index 0 selects the list's only item.
        musicList.index = 0
        // When no navigator is set, nothing is shown.
        AppConfig.navigator?.showOptionsDialog(fragment, musicList)
    }
}
