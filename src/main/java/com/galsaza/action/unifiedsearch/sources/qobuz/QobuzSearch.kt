package com.galsaza.action.unifiedsearch.sources.qobuz

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayHeader
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.qobuz.QobuzRequestAction
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem

/** Qobuz's part of the unified search (results under "qobuz"). */
class QobuzSearch private constructor() : KeywordSearch("qobuz", "Qobuz", "https://www.qobuz.com", { QobuzPlayItem() }) {
    companion object {
        private val shared by lazy { QobuzSearch() }

        @JvmStatic
        fun getInstance(): QobuzSearch = shared
    }

    /** A found track is Qobuz's one-track list (what QobuzLibrary.openPlayItem plays; the device loads it by its own address). */
    override fun trackHeader(track: LPPlayItem): LPPlayHeader = QobuzPlayHeader().also {
        it.fatherPlayItem = track as QobuzPlayItem
        it.searchUrl = QobuzRequestAction.trackUrl(track.trackId)
    }
}
