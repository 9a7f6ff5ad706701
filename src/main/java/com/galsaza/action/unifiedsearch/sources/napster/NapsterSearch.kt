package com.galsaza.action.unifiedsearch.sources.napster

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** Rhapsody's part of the unified search (results under "napster"). */
class NapsterSearch private constructor() : KeywordSearch("napster", "Rhapsody", "https://api.napster.com", { NapsterPlayItem() }) {
    companion object {
        private val shared by lazy { NapsterSearch() }

        @JvmStatic
        fun getInstance(): NapsterSearch = shared
    }

    override fun newHeader(): LPPlayHeader = NapsterPlayHeader()

    /**
     * A found track is Napster's one-track list (header type 5, the track as its father item: what
     * NapsterLibrary.playItem queues); albums, artists and playlists keep the list's header.
     */
    override fun toItems(list: LPPlayMusicList?): List<SearchItem> {
        if (contentType != 5) return super.toItems(list)
        return list?.list.orEmpty().filterIsInstance<NapsterPlayItem>().map { track ->
            val header = NapsterPlayHeader().also {
                it.headTitle = track.trackName
                it.headId = track.trackId
                it.mediaSource = list?.header?.mediaSource
                it.searchUrl = list?.header?.searchUrl
                it.headType = 5
                it.fatherPlayItem = track
            }
            SearchItem("napster", contentType, LPPlayMusicList().also {
                it.header = header
                it.account = list?.account
                it.list = arrayListOf(track)
            }, track)
        }
    }
}
