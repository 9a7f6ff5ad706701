package com.galsaza.view.pagesmsccontent.search.model

import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * One row of the search results: a source's header row (sourceName, icon; no play item) or one
 * result of a source's list (the whole list it came in and its own entry).
 */
class SearchItem(
    val searchSource: String = "",
    val contentType: Int = -1,
    val musicList: LPPlayMusicList? = null,
    val playItem: LPPlayItem? = null,
    val sourceName: String? = null,
    val displayName: String = "",
    val sourceIcon: Int? = null
) {
    val source: String get() = searchSource
    val isHeader: Boolean get() = playItem == null
    val playHeader: LPPlayHeader? get() = musicList?.header
    val lpAccount: LPAccount? get() = musicList?.account
    val trackId: String? get() = playItem?.trackId
    val trackName: String? get() = playItem?.trackName
    val artistId: String? get() = playItem?.artistId

    /** This entry alone as a list to play, with its list's header and account. */
    fun covert2LPPlayMusicList(): LPPlayMusicList = LPPlayMusicList().also {
        it.header = musicList?.header
        it.account = musicList?.account
        it.list = if (playItem == null) ArrayList() else arrayListOf(playItem)
        it.index = 0
    }
}
