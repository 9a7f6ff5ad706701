package com.musicsdk.spotifyui.play

import androidx.fragment.app.FragmentActivity
import com.mediakit.spotify.SpotifySearchManager
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import config.AppConfig

/**
 * A Spotify entry picked outside Spotify's pages: it plays on the device (a track alone; an album,
 * artist or playlist as the list at its address) under the device's Spotify account.
 */
object SpotifyPlayHelper {

    @JvmStatic
    fun playOrOpenItem(item: SpotifyPlayItem?, header: SpotifyHeader?, root: RootFragment?, activity: FragmentActivity?, containerId: Int) {
        if (item == null) return
        AppConfig.navigator?.openMusicList(activity, musicList(item, header), item.trackId)
    }

    /** The entry alone as a list with the Spotify account and the entry's header. */
    @JvmStatic
    fun musicList(item: SpotifyPlayItem, header: SpotifyHeader?): LPPlayMusicList {
        val playHeader = header ?: SpotifyHeader()
        if (item.itemType != 5) {
            playHeader.headTitle = item.trackName
            playHeader.headId = item.trackId
        }
        return LPPlayMusicList().also {
            it.account = SpotifySearchManager.getAccount()
            it.header = playHeader
            it.list = arrayListOf<LPPlayItem>(item)
            it.index = 0
        }
    }
}
