package com.galsaza.action.unifiedsearch.sources.qobuz

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem

/** Qobuz's part of the unified search (results under "qobuz"). */
class QobuzSearch private constructor() : KeywordSearch("qobuz", "Qobuz", "https://www.qobuz.com", { QobuzPlayItem() }) {
    companion object {
        private val shared by lazy { QobuzSearch() }

        @JvmStatic
        fun getInstance(): QobuzSearch = shared
    }
}
