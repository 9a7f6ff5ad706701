/*
 * Sets up the keyword search for iHeartRadio: the same name for results and account, and its own
 * item beans. getInstance, callable from Java, returns one lazily made instance.
 */
package com.galsaza.action.unifiedsearch.sources.iheartradio

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem

/** iHeartRadio's part of the unified search (results under "iHeartRadio"). */
class IHeartRadioSearch private constructor() : KeywordSearch("iHeartRadio", "iHeartRadio", "https://api.iheart.com", { LPiHeartPlayItem() }) {
    companion object {
        private val shared by lazy { IHeartRadioSearch() }

        @JvmStatic
        fun getInstance(): IHeartRadioSearch = shared
    }
}
