/*
 * Plays one SoundCloud entry on its own by wrapping it in a one-entry play list. The list carries
 * the SoundCloud account and the given header, and is handed to SoundCloudActions.
 */
package com.lib.soundcloud.action

import androidx.fragment.app.FragmentActivity
import com.galsaza.action.account.soundcloud.SoundCloudActions
import com.galsaza.action.login.PlaylistConverter
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem

/** A tap on a SoundCloud entry outside SoundCloud's own pages: it plays on the device under its header. */
object SoundCloudActionHandler {

    @JvmStatic
    fun handleItemClick(item: SoundCloudPlayItem, header: SoundCloudHeader, fragment: RootFragment?, activity: FragmentActivity?, containerId: Int) {
        val musicList = LPPlayMusicList()
        // The account is looked up by the source name "SoundCloud" on every tap.
        musicList.account = PlaylistConverter.getAccountBySource("SoundCloud")
        musicList.header = header
        // The list holds only the tapped item, and index 0 points at it.
        musicList.list = arrayListOf<LPPlayItem>(item)
        musicList.index = 0
        SoundCloudActions.instance.play(activity, musicList)
    }
}
