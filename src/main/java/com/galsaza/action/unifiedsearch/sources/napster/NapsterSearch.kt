package com.galsaza.action.unifiedsearch.sources.napster

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Rhapsody's part of the unified search (results under "napster"). */
class NapsterSearch private constructor() : KeywordSearch("napster", "Rhapsody", "https://api.napster.com", { NapsterPlayItem() }) {
    companion object {
        private val shared by lazy { NapsterSearch() }

        @JvmStatic
        fun getInstance(): NapsterSearch = shared
    }

    override fun newHeader(): LPPlayHeader = NapsterPlayHeader()

    /** A found track is Napster's one-track list (what NapsterLibrary.playItem queues). */
    override fun trackHeader(track: LPPlayItem): LPPlayHeader = NapsterPlayHeader().also { it.fatherPlayItem = track as NapsterPlayItem }
}
