/*
 * Searches Tidal for the current keyword and content type, caching results per user and keyword so
 * that a repeated search can skip the request. loadFirstPage acts only when the source is enabled
 * and the account has a non-empty token. It sets the user id, then either emits the cached list
 * with page set to that list's size, or resets page to 0 and searches. search asks for 50 items
 * from offset page: a response at offset 0 starts the cached entry, and later responses are
 * appended before page advances. loadMore wraps the same request in a Flowable that completes once
 * page reaches the reported total.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.lpms.tidal.LPMSTidalManager
import com.lpms.tidal.callback.TidalSearchListener
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.action.log.AppLogger
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchTidal private constructor(): SearchState() {

    companion object {
        val instance: SearchTidal by lazy { SearchTidal() }

        private val tidalManager: LPMSTidalManager by lazy { LPMSTidalManager.getInstance() }

        /**
         * Shared by the single instance and keyed by user id, then by keyword.
         */
        private val resultCache = mutableMapOf<String, MutableMap<String, UnifiedSearchResult>?>()

        private var userId: String = ""
    }

    private fun saveResult(keyword: String?, result: LPPlayMusicList) {
        if (keyword.isNullOrEmpty()) return

        val cacheResult = getCachedResult(keyword) ?: UnifiedSearchResult()
        // Only the current content type is replaced, so other types already cached under this
        // keyword are kept.
        cacheResult.setResultWithType(contentType, result)
        // The new inner map holds only this keyword, so any other keyword cached for the same user
        // is dropped.
        resultCache[userId] = mutableMapOf<String, UnifiedSearchResult>().apply { put(keyword, cacheResult) }
    }

    private fun emitResults(result: LPPlayMusicList, emitter: FlowableEmitter<List<SearchItem>>) {
        if (emitter.isCancelled) return

        emitSearchResults("Tidal", buildItems("Tidal", contentType, result), emitter)
    }

    private fun search(onSuccessCallback: (LPPlayMusicList) -> Unit, onErrorCallback: (Exception) -> Unit = {}) {
        tidalManager.search(
            searchKeyword, contentType, page, 50,
            object : TidalSearchListener {
                override fun onSuccess(result: LPPlayMusicList) {
                    val size = result.list?.size ?: 0
                    // Offset 0 means a fresh search, so the response replaces the stored list,
                    // while any later offset appends to it.
                    if (instance.page == 0) {
                        saveResult(searchKeyword, result)
                    } else {
                        // If nothing is cached for the keyword, the extra page is not stored.
                        getCachedResult(searchKeyword)?.loadMore(contentType, result)
                    }

                    // page advances after caching, so the offset-0 check above sees the offset
                    // this request was made with.
                    instance.page += size

                    onSuccessCallback(result)
                }

                override fun onFailure(e: Exception) {
                    AppLogger.AppLog.log("Music-Search", "SearchTidal:onFailed:e=${e.message}")

                    onErrorCallback(e)
                }
            }
        )
    }

    fun getCachedResult(keyword: String?): UnifiedSearchResult? {
        return resultCache[userId]?.get(keyword)
    }

    fun loadMore(page: Int): Flowable<List<SearchItem>> {
        this.page = page

        return Flowable.create<List<SearchItem>>({ emitter ->
            search({ response ->
                val result = buildItems("Tidal", contentType, response)

                emitter.onNext(result)

                val total = response.header?.totalTracks?.toInt() ?: 0
                // With no header or total, total is 0 and the stream completes after one response.
                if (instance.page >= total) {
                    emitter.onComplete()
                }
            }, { e ->
                emitter.onError(e)
            })
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadFirstPage(emitter: FlowableEmitter<List<SearchItem>>) {
        // Returns without emitting anything when the source is disabled.
        if (LocalMusicHelper.isSourceDisabled("Tidal")) return

        // A null token returns silently and emits nothing, just as a disabled source does.
        LPMSTidalManager.getInstance().tidalAccount.token?.let { token ->
            if (token.isNotEmpty()) {
                // TIDAL登录了
                userId = PlaylistConverter.getAccountBySource("Tidal").userId

                getCachedResult(searchKeyword)?.getResultWithType(contentType)?.let { result ->
                    page = result.list?.size ?: 0
                    emitResults(result, emitter)
                } ?: run {
                    page = 0
                    // No error callback is passed, so a failed first search emits nothing and is
                    // recorded only by the log entry in search.
                    search({
                        emitResults(it, emitter)
                    })
                }
            }
        }
    }
}
