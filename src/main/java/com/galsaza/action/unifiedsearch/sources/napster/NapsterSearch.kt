package com.galsaza.action.unifiedsearch.sources.napster

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem

/** Rhapsody's part of the unified search (results under "napster"). */
class NapsterSearch private constructor() : KeywordSearch("napster", "Rhapsody", "https://api.napster.com", { NapsterPlayItem() }) {
    companion object {
        private val shared by lazy { NapsterSearch() }

        @JvmStatic
        fun getInstance(): NapsterSearch = shared
    }
}
