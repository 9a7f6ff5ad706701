/*
 * Opens the navigator's options dialog for one Spotify entry, built from SpotifyPlayHelper's music
 * list for that item. Nothing happens when the item or fragment is null, or when no navigator is
 * set.
 */
package com.zentalia.lpmsspotifyui.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.musicsdk.spotifyui.play.SpotifyPlayHelper
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import config.AppConfig

/** A Spotify entry's options (play, play next, preset...), shown over the fragment. */
class SpotifyTrackMenu private constructor() {

    companion object factory {
        fun showInContainer(item: SpotifyPlayItem?, fragment: Fragment?, root: RootFragment?, activity: FragmentActivity?, containerId: Int) {
            if (item == null || fragment == null) return
            AppConfig.navigator?.showOptionsDialog(fragment, SpotifyPlayHelper.musicList(item, null))
        }
    }
}
