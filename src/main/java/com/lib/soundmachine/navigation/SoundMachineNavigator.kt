package com.lib.soundmachine.navigation

import androidx.fragment.app.Fragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import config.AppConfig

/** Opens a SoundMachine list outside SoundMachine's own pages: its options (play, play next, favourite, preset...). */
object SoundMachineNavigator {

    @JvmStatic
    fun open(fragment: Fragment?, musicList: LPPlayMusicList?) {
        if (fragment?.view == null || musicList == null) {
            return
        }
        AppConfig.navigator?.showOptionsDialog(fragment, musicList)
    }
}
