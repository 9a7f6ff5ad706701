/*
 * Keeps the search keyword and content type that every search source shares in companion fields,
 * and turns cached per-source results into SearchItem lists pushed to an RxJava emitter.
 * saveSearchState sets that state first. fetchResults then reads a source's cache for that keyword
 * and type. emitSearchResults sends a header plus at most four items. Subclasses such as
 * TuneInSearch read the same companion fields, so one save affects every source, while page
 * belongs to each instance.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.unifiedsearch.sources.deezer.DeezerSearch
import com.galsaza.action.unifiedsearch.sources.iheartradio.IHeartRadioSearch
import com.galsaza.action.unifiedsearch.sources.napster.NapsterSearch
import com.galsaza.action.unifiedsearch.sources.qobuz.QobuzSearch
import com.galsaza.action.unifiedsearch.sources.vtuner.VTunerSearch
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

open class SearchState {
    /**
     * Starts at 0 for each instance, unlike the shared companion state.
     */
    var page = 0

    companion object SearchActions {
        /**
         * Process-wide; every source uses this one value as its cache key.
         */
        var searchKeyword: String = ""

        // 3 is the artist content type
        var contentType: Int = 3

        /**
         * Read from the application instance on each access, not stored here.
         */
        val currentDevice: DeviceItem
            get() = WAApplication.instance.currentDevice

        /**
         * Must run before fetchResults or a source load, because both read these fields instead of
         * taking parameters.
         */
        fun saveSearchState(
            searchKey: String,
            contentType: Int
        ) {
            searchKeyword = searchKey
            this.contentType = contentType
        }

        /**
         * Wraps each entry in a SearchItem that also carries the whole list; a null list or null
         * inner list gives an empty result.
         */
        fun buildItems(
            searchSource: String,
            contentType: Int,
            musicList: LPPlayMusicList?
        ): MutableList<SearchItem> {
            val result = mutableListOf<SearchItem>()
            musicList?.list?.forEach {
                result.add(
                    SearchItem(
                        searchSource,
                        contentType,
                        musicList,
                        it
                    )
                )
            }
            return result
        }

        /**
         * Reads only caches and never starts a search, so a source without a cached entry for the
         * current keyword, or a key not handled below (e.g. "local_music"), gives an empty list.
         */
        fun fetchResults(source: String): List<SearchItem> {
            // 1. Fetch the correct result object and its raw list based on the source

            val contentType = contentType
            val musicList: LPPlayMusicList? = when (source) {
                "iHeartRadio" -> IHeartRadioSearch.getInstance().getCachedResult(searchKeyword)?.getResultWithType(
                    contentType
                )

                "TuneIn" -> TuneInSearch.getCachedResult(searchKeyword)?.getResultWithType(
                    contentType
                )

                "vTuner" -> VTunerSearch.getInstance().getCachedResult(searchKeyword)?.getResultWithType(
                    contentType
                )

                "napster" -> NapsterSearch.getInstance().getCachedResult(searchKeyword)
                    ?.getResultWithType(contentType)

                "qobuz" -> QobuzSearch.getInstance().getCachedResult(searchKeyword)?.getResultWithType(
                    contentType
                )

                "Tidal" -> SearchTidal.instance.getCachedResult(searchKeyword)?.getResultWithType(
                    contentType
                )

                "deezer" -> DeezerSearch.getInstance().getCachedResult(searchKeyword)
                    ?.getResultWithType(contentType)

                "amazon_music" -> AmazonMusicSearch.instance.getCachedResult(searchKeyword)
                    ?.getResultWithType(contentType)

                "sound_cloud" -> SearchSoundCloud.getCachedResult(searchKeyword)
                    ?.getResultWithType(contentType)

                "deezer2" -> SearchDeezer2.getCachedResult(searchKeyword)
                    ?.getResultWithType(contentType)

                else -> null
            }

            // 2. Build and return the list of SearchItem
            return buildItems(source, contentType, musicList)
        }

        fun emitSearchResults(
            searchSource: String,
            items: List<SearchItem>,
            emitter: FlowableEmitter<List<SearchItem>>
        ) {
            // A cancelled subscriber gets nothing, not even an empty list.
            if (emitter.isCancelled) return

            val finalItems = mutableListOf<SearchItem>()
            // An empty result still emits once, as an empty list without the header.
            if (items.isEmpty()) {
                emitter.onNext(finalItems)
            } else {
                // Header first, then at most four results, e.g. ten items emit a list of five.
                finalItems.add(SearchSourceMapping.createSearchItem(searchSource))
                finalItems.addAll(items.take(4))
                emitter.onNext(finalItems)
            }
        }
    }
}
