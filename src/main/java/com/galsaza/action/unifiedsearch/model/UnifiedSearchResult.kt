package com.galsaza.action.unifiedsearch.model

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * One keyword's search results of one source, a list per content type (1 playlists, 2 albums,
 * 3 artists, 4 stations, 5 songs, 7 shows, 8 episodes).
 */
class UnifiedSearchResult {
    var playlists: LPPlayMusicList? = null
    var albums: LPPlayMusicList? = null
    var artists: LPPlayMusicList? = null
    var stations: LPPlayMusicList? = null
    var songs: LPPlayMusicList? = null
    var shows: LPPlayMusicList? = null
    var episodes: LPPlayMusicList? = null

    fun getResultWithType(type: Int): LPPlayMusicList? = when (type) {
        1 -> playlists
        2 -> albums
        3 -> artists
        4 -> stations
        5 -> songs
        7 -> shows
        8 -> episodes
        else -> null
    }

    fun setResultWithType(type: Int, result: LPPlayMusicList?) {
        when (type) {
            1 -> playlists = result
            2 -> albums = result
            3 -> artists = result
            4 -> stations = result
            5 -> songs = result
            7 -> shows = result
            8 -> episodes = result
        }
    }

    /** Appends a further page to the type's list (the first page when there is none yet). */
    fun loadMore(type: Int, result: LPPlayMusicList?) {
        if (result == null) return
        val cached = getResultWithType(type)
        if (cached == null) {
            setResultWithType(type, result)
            return
        }
        val items: MutableList<LPPlayItem> = ArrayList(cached.list ?: emptyList())
        result.list?.let { items.addAll(it) }
        cached.list = items
    }
}
