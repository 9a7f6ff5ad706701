/*
 * Sets up the keyword search for Deezer: results under "deezer", the account of the "Deezer"
 * source, and Deezer item beans. getInstance returns one lazily made instance.
 */
package com.galsaza.action.unifiedsearch.sources.deezer

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem

/** Deezer's part of the unified search (results under "deezer"). */
class DeezerSearch private constructor() : KeywordSearch("deezer", "Deezer", "https://api.deezer.com", { DeezerPlayItem() }) {
    companion object {
        private val shared by lazy { DeezerSearch() }

        @JvmStatic
        fun getInstance(): DeezerSearch = shared
    }
}
