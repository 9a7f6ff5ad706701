/*
 * Copies a loaded play list into the saved-list bean for the phone's own music, through one shared
 * instance that is made lazily.
 */
package com.galsaza.action.unifiedsearch.convert

import com.galsaza.action.lpmsdblib.bean.localmusic.LocalMusicLPPlayMusicList
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** A list of the phone's own music as its saved-list form. */
class LocalMusicListConverter private constructor() {

    fun convert(musicList: LPPlayMusicList?): LocalMusicLPPlayMusicList {
        val result = LocalMusicLPPlayMusicList()
        result.account = musicList?.account
        result.header = musicList?.header
        // A new ArrayList holds the same item objects. A null list or null items become an empty
        // list, and the index defaults to 0.
        result.list = musicList?.list?.let { ArrayList(it) } ?: ArrayList()
        result.index = musicList?.index ?: 0
        return result
    }

    companion object {
        val instance: LocalMusicListConverter by lazy { LocalMusicListConverter() }
    }
}
