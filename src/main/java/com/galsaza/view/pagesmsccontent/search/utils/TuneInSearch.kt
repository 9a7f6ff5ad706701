/*
 * Runs a TuneIn genre search for the shared keyword and content type, caches the results per
 * account user id and keyword, and emits the matching list through SearchState.emitSearchResults.
 * loadTuneInResults is the entry point: it sets userId, then either serves a cached hit directly
 * or starts a search whose callback caches the result and emits it. SearchState.fetchResults reads
 * the same cache through getCachedResult.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.zentalia.tunein.TuneInManager
import com.tunein.callback.GenreSearchCallback
import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.login.PlaylistConverter as LPMSCovertUtil
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter

object TuneInSearch : SearchState() {

    /**
     * Outer key is userId, inner key the keyword; each write replaces the user's whole inner map,
     * so only the latest keyword is kept per user.
     */
    private val resultCache: MutableMap<String, MutableMap<String, UnifiedSearchResult>> =
        mutableMapOf()

    /**
     * Set by loadTuneInResults; getCachedResult uses whatever value was set last.
     */
    private var userId: String = ""

    fun getCachedResult(searchKey: String?): UnifiedSearchResult? {
        val cacheItem = resultCache[userId]
        return cacheItem?.get(searchKey)
    }

    private fun cacheGenreResult(searchKey: String?, result: TuneInGenreSearchResult?) {
        // A null or empty keyword is never cached.
        if (searchKey.isNullOrEmpty()) return
        var searchResult = getCachedResult(searchKey)
        if (searchResult == null) {
            searchResult = UnifiedSearchResult()
        }
        // All four lists are stored, so a later switch of type for the same keyword is served from
        // the cache; a null result stores nulls.
        searchResult.artists = result?.artist
        searchResult.stations = result?.station
        searchResult.shows = result?.show
        searchResult.episodes = result?.episode
        resultCache[userId] = mutableMapOf(searchKey to searchResult)
    }

    /**
     * Reads the shared content type at call time; types other than 3, 4, 7 and 8 give null, which
     * emits an empty list.
     */
    fun selectResultList(result: TuneInGenreSearchResult): LPPlayMusicList? {
        return when (SearchState.contentType) {
            3 -> result.artist
            4 -> result.station
            7 -> result.show
            8 -> result.episode
            else -> null
        }
    }


    fun emitResults(musicList: LPPlayMusicList?, emitter: FlowableEmitter<List<SearchItem>>) {
        if (emitter.isCancelled) return
        val searchSource = "TuneIn"
        SearchState.emitSearchResults(searchSource, SearchState.buildItems(searchSource, SearchState.contentType, musicList), emitter)
    }

    fun loadTuneInResults(emitter: FlowableEmitter<List<SearchItem>>) {
        // A hidden source returns without emitting anything.
        if (LocalMusicHelper.isSourceHidden("newTuneIn")) return
        userId = LPMSCovertUtil.getAccountBySource("newTuneIn").userId
        // A hit returns without a network call; a miss, or a hit whose list for this type is null,
        // starts a new search.
        val cachedResult = getCachedResult(SearchState.searchKeyword)?.getResultWithType(SearchState.contentType)
        if (cachedResult != null) {
            return emitResults(cachedResult, emitter)
        }
        TuneInManager.getInstance().searchGenres(SearchState.searchKeyword, TuneInCallback(emitter))
    }

    class TuneInCallback(private val emitter: FlowableEmitter<List<SearchItem>>) : GenreSearchCallback {
        override fun onError(e: Exception) {
            // Errors are turned into an empty emission instead of reaching the emitter's onError.
            emitResults(null, emitter)
        }

        override fun onGenreSearchResult(result: TuneInGenreSearchResult) {
            cacheGenreResult(SearchState.searchKeyword, result)
            emitResults(selectResultList(result), emitter)
        }
    }
}
