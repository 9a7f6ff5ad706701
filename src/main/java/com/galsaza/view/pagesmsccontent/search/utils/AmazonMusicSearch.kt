/*
 * Runs an Amazon music search for the current keyword and content type and pushes the matching
 * items into an RxJava emitter. loadMore is the entry point: with an account token it goes
 * straight to fetchUserResults, and otherwise it logs in first, emitting an empty list if login
 * fails or is required. fetchUserResults sets the user id, then serves a cached list if one exists
 * for the keyword and content type, or else calls searchGenre, caches the whole genre response and
 * emits the part that getResultForGenre picks. The cache and user id live in the companion object
 * and are shared by the single instance.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.musicsdk.base.callback.AmazonAuthListener
import com.zentalia.amazonmusic.AmazonMusicManager
import com.app.amazonmusic.callback.AmazonGenreListener
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicGenreSearchResult
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.account.amazon.AmazonMusicLoader
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.FlowableEmitter
import com.galsaza.model.local_music.LocalMusicHelper

class AmazonMusicSearch private constructor(): SearchState() {

    companion object {
        val instance: AmazonMusicSearch by lazy { AmazonMusicSearch() }

        /**
         * Keyed first by user id and then by keyword, so each account reads its own inner map.
         */
        private val resultCache = mutableMapOf<String, MutableMap<String, UnifiedSearchResult>?>()

        /**
         * Reassigned from the Prime account on each fetch, and getCachedResult depends on it, so
         * it must be set before the cache is read.
         */
        private var userId: String = ""
    }

    private fun cacheResult(keyword: String?, result: AmazonMusicGenreSearchResult?) {
        // An empty or null keyword is never cached, so repeating such a search always sends a new
        // request.
        if (keyword.isNullOrEmpty()) return

        // All five categories are filled from one genre response, so switching content type for
        // the same keyword can be served from the cache.
        val cacheResult = getCachedResult(keyword) ?: UnifiedSearchResult()
        cacheResult.apply {
            artists = result?.artist
            songs = result?.song
            albums = result?.album
            playlists = result?.playlist
            stations = result?.station
        }

        // The new inner map holds only this keyword, so any other keyword cached for the same user
        // is dropped.
        resultCache[userId] = mutableMapOf<String, UnifiedSearchResult>().apply { put(keyword, cacheResult) }
    }

    private fun fetchUserResults(emitter: FlowableEmitter<List<SearchItem>>) {
        // This must run before the cache lookup below so that the lookup uses the current
        // account's map.
        userId = PlaylistConverter.getAccountBySource("Prime").userId

        // A cached entry whose list for contentType is null falls through to a fresh request.
        getCachedResult(searchKeyword)?.getResultWithType(contentType)?.let {
            // 有缓存结果
            emitResults(it, emitter)
        } ?: run {
            // 无缓存结果，重新请求
            AmazonMusicManager.getInstance().searchGenre(searchKeyword,  object: AmazonGenreListener {
                override fun onResult(result: AmazonMusicGenreSearchResult) {
                    // The response is cached before emitting, so it is stored even when the
                    // emitter has already been cancelled.
                    cacheResult(searchKeyword, result)
                    emitResults(getResultForGenre(result), emitter)
                }

                override fun onError(e: Exception) {
                    // 请求失败时传入空结果
                    emitResults(null, emitter)
                }
            })
        }
    }

    /**
     * For example, contentType 2 returns the album list, and any value outside 1 to 5 returns
     * null, which emitResults passes on to buildItems.
     */
    fun getResultForGenre(result: AmazonMusicGenreSearchResult): LPPlayMusicList? {
        return when (contentType) {
            1 -> result.playlist
            2 -> result.album
            3 -> result.artist
            4 -> result.station
            5 -> result.song
            else -> null
        }
    }

    fun getCachedResult(keyword: String?): UnifiedSearchResult? {
        return resultCache[userId]?.get(keyword)
    }

    fun emitResults(result: LPPlayMusicList?, emitter: FlowableEmitter<List<SearchItem>>) {
        // A cancelled subscriber receives nothing, but the cache has already been updated by then.
        if (emitter.isCancelled) return

        emitSearchResults("amazon_music", buildItems("amazon_music", contentType, result), emitter)
    }

    fun loadMore(emitter: FlowableEmitter<List<SearchItem>>) {
        // Returns without emitting anything when the source is disabled.
        if (LocalMusicHelper.isSourceDisabled("Prime")) return

        // A null account or null token counts as missing and leads to the login path.
        if (!AmazonMusicManager.getInstance().account?.token.isNullOrEmpty()) {
            fetchUserResults(emitter)
        } else {
            AmazonMusicLoader.login(
                WAApplication.instance.applicationContext,
                object: AmazonAuthListener {
                    override fun onSuccess(token: String?) {
                        fetchUserResults(emitter)
                    }

                    override fun onError(e: Exception) {
                        // A failed login ends with an empty list instead of onError, and the
                        // emitter is not completed here.
                        emitter.onNext(mutableListOf())
                    }

                    override fun onLoginRequired(reason: String?) {
                        emitter.onNext(mutableListOf())
                    }
                }
            )
        }
    }

}
