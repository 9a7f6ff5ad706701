/*
 * Runs SoundCloud keyword searches for the current account and content type, caches results per
 * account and keyword, and pushes SearchItem lists to RxJava emitters. searchSoundCloud serves a
 * cached result or starts requestSearch from page 0. loadMoreFlowable sets page and reissues
 * requestSearch, whose callback appends to the cache because page is then non-zero. The page
 * counter, the keyword and content type from actions, and currentUserId are shared across these
 * calls, so searchSoundCloud must set currentUserId first.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.musicservice.soundcloud.SoundCloudRepository
import com.musicservice.soundcloud.callback.SearchCallback
import com.galsaza.action.log.AppLogger
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SearchSoundCloud : SearchState() {

    //<accountId, <keyword, result>
    private val resultCache = mutableMapOf<String, MutableMap<String, UnifiedSearchResult>>()
    /**
     * Outer key for resultCache, set by searchSoundCloud; all cache reads and writes use the
     * account looked up last.
     */
    private var currentUserId = ""

    private fun storeResult(currentSrc: String?, result: LPPlayMusicList?) {
        if (currentSrc.isNullOrEmpty()) return
        // Keeps the entry already cached for this keyword, so results for other content types
        // remain and only the current type's slot is replaced.
        val cached = getCachedResult(currentSrc) ?: UnifiedSearchResult()
        cached.setResultWithType(actions.contentType, result)
        // only the latest keyword is kept per account
        val keywordResults = mutableMapOf<String, UnifiedSearchResult>()
        keywordResults.put(currentSrc, cached)
        resultCache.put(currentUserId, keywordResults)
    }

    fun getCachedResult(currentSrc: String?): UnifiedSearchResult? =
            resultCache[currentUserId]?.get(currentSrc)


    private fun requestSearch(
            onSuccess: (result: LPPlayMusicList) -> Unit,
            onFailure: (e: Exception) -> Unit = {}) {
        // The running item count page and the fixed value 50 are sent with the keyword and type;
        // each result advances page, so a later call continues from the new count.
        SoundCloudRepository.search(
                actions.searchKeyword,
                actions.contentType,
                page,
                50,
                object : SearchCallback {

                override fun onResult(result: LPPlayMusicList?) {
                    val resultCount = result?.list?.size ?: 0
                    // page 0 starts a new cache entry and any other value appends; for example,
                    // loadMoreFlowable(50) followed by a 30-item result appends and leaves page at
                    // 80.
                    if (page == 0)
                         storeResult(actions.searchKeyword, result)
                    else
                        getCachedResult(actions.searchKeyword)?.loadMore(actions.contentType, result)
                    page += resultCount
                    // A null result is passed on as an empty list.
                    onSuccess(result ?: LPPlayMusicList())
                }

                override fun onError(e: Exception?) {
                    AppLogger.AppLog.log("Music-Search","SearchSoundCloud:onFailed:e=${e?.message}")
                    onFailure(e ?: Exception())
                }

            }
        )
    }


    private fun emitResults(result: LPPlayMusicList, emitter: FlowableEmitter<List<SearchItem>>) {
        if (emitter.isCancelled) return
        val items = actions.buildItems("sound_cloud", actions.contentType, result)
        actions.emitSearchResults("sound_cloud", items, emitter)
    }

    fun searchSoundCloud(emitter: FlowableEmitter<List<SearchItem>>) {
        if (LocalMusicHelper.isSourceDisabled(
                        "SoundCloud")) return
        // Returns without emitting anything when the source is disabled or no token is stored.
        if (SoundCloudRepository.authInfo.token.isNullOrEmpty()) return

        currentUserId = PlaylistConverter.getAccountBySource("SoundCloud").userId
        val cached = getCachedResult(actions.searchKeyword)?.getResultWithType(actions.contentType)
        if (cached != null) {
            // On a cache hit, page becomes the cached item count and no request is made.
            page = cached.list?.size ?: 0
            emitResults(cached, emitter)
        } else {
            page = 0
            // No failure handler is passed, so an error is only logged and the emitter is not
            // signalled.
            requestSearch({ result: LPPlayMusicList -> emitResults(result, emitter) })
        }
    }

    /**
     * Function object used as the load-more success callback; it emits one item list and does not
     * complete the stream.
     */
    private class LoadMoreSuccess(private val emitter: FlowableEmitter<List<SearchItem>>) : (LPPlayMusicList) -> Unit {
        override fun invoke(result: LPPlayMusicList) {
            val items = actions.buildItems("sound_cloud", actions.contentType, result)
            emitter.onNext(items)
        }

    }

    /**
     * Failure callback that forwards the error to the subscriber as onError.
     */
    private class LoadMoreFailure(private val emitter: FlowableEmitter<List<SearchItem>>) : (Exception) -> Unit {
        override operator fun invoke(it: Exception) {
            emitter.onError(it)
        }

    }

    fun loadMoreFlowable(next: Int): Flowable<List<SearchItem>> {
        // page must be set before subscribing, because requestSearch reads it when LoadMoreSource
        // runs; a value of 0 would replace the cache entry instead of appending.
        page = next
        return Flowable.create(LoadMoreSource, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each subscription issues one requestSearch whose callbacks are bound to that subscription's
     * emitter.
     */
    private object LoadMoreSource: FlowableOnSubscribe<List<SearchItem>> {
        override fun subscribe(emitter: FlowableEmitter<List<SearchItem>>) {
            requestSearch(LoadMoreSuccess(emitter), LoadMoreFailure(emitter))
        }
    }

}
