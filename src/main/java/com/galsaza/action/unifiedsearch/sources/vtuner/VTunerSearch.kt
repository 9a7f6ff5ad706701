/*
 * Sets up the keyword search for vTuner: results and account under "vTuner", and its own item
 * beans. getInstance returns one lazily made instance.
 */
package com.galsaza.action.unifiedsearch.sources.vtuner

import com.galsaza.action.unifiedsearch.sources.KeywordSearch
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem

/** vTuner's part of the unified search (results under "vTuner"). */
class VTunerSearch private constructor() : KeywordSearch("vTuner", "vTuner", "https://api.vtuner.com", { VtuenrPlayItem() }) {
    companion object {
        private val shared by lazy { VTunerSearch() }

        @JvmStatic
        fun getInstance(): VTunerSearch = shared
    }
}
