/*
 * Runs keyword searches against the Deezer repository for the current account and content type. It
 * caches each result per account and keyword, and turns results into SearchItem lists pushed to
 * RxJava emitters. searchDeezer starts a search: it serves a cached result when one exists and
 * otherwise calls requestSearch. loadMoreFlowable later follows the next-page link stored in the
 * cached result's header. Both paths share the page counter, the keyword and content type from
 * actions, and currentUserId, which searchDeezer must set before the cache can be read.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.j.k.f.JsonUtils
import com.musickit.deezer.DeezerRepository
import com.musickit.deezer.callback.FlowCallback
import com.musickit.deezer.callback.RawResponseCallback
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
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

/**
 * deezer2
 */
object SearchDeezer2 : SearchState() {

    //<userId, <keyword, result>>
    private val resultCache = mutableMapOf<String, MutableMap<String, UnifiedSearchResult>>()
    /**
     * Outer key for resultCache, set by searchDeezer, so every cache read and write goes through
     * whichever account was looked up last.
     */
    private var currentUserId = ""

    private fun storeResult(currentSrc: String?, result: LPPlayMusicList?) {
        if(currentSrc.isNullOrEmpty()) return
        // Reuses the entry already cached for this keyword, so results cached for other content
        // types survive and only the slot for the current content type is overwritten.
        val cached = getCachedResult(currentSrc) ?: UnifiedSearchResult()
        cached.setResultWithType(actions.contentType, result)

        // only the latest keyword is kept per account
        val keywordResults = mutableMapOf<String, UnifiedSearchResult>()
        keywordResults.put(currentSrc, cached)
        resultCache.put(currentUserId, keywordResults)
    }

    /**
     * Returns null when the account has no entry, or when the keyword (including a null one)
     * differs from the one last stored.
     */
    fun getCachedResult(currentSrc: String?): UnifiedSearchResult? =
            resultCache[currentUserId]?.get(currentSrc)


    private fun requestSearch(
            onSuccess:(result: LPPlayMusicList) -> Unit,
            onFailure:(e: Exception) -> Unit = {}) {
        DeezerRepository.search(
                actions.searchKeyword,
                actions.contentType,
                object : FlowCallback {
                    override fun onResult(result: LPPlayMusicList?) {
                        val resultCount = result?.list?.size ?: 0
                        // page 0 marks a fresh search, so the result becomes the cache entry; any
                        // other value appends the result to the cached entry instead.
                        if (page == 0)
                            storeResult(actions.searchKeyword, result)
                        else
                            getCachedResult(actions.searchKeyword)?.loadMore(actions.contentType, result)
                        // page holds the running item count: a fresh search returning 25 items
                        // leaves it at 25, and a null result adds 0.
                        page += resultCount
                        // A null result is passed on as an empty list, so onSuccess never receives
                        // null.
                        onSuccess(result ?:LPPlayMusicList())
                    }

                    override fun onError(e: Exception?) {
                        AppLogger.AppLog.log("Music-Search","SearchDeezer2:onFailed:e=${e?.message}")
                        // A null exception is replaced by a new one before reaching onFailure.
                        onFailure(e?: Exception())
                    }

                }
        )
    }


    private fun emitResults(result: LPPlayMusicList, emitter: FlowableEmitter<List<SearchItem>>) {
        // Nothing is built once the subscriber has cancelled.
        if(emitter.isCancelled) return
        val items = actions.buildItems("deezer2", actions.contentType,result)
        actions.emitSearchResults("deezer2", items,emitter)
    }

    fun searchDeezer(emitter: FlowableEmitter<List<SearchItem>>){
        // Returns without emitting anything when the source is disabled or no Deezer account is
        // signed in.
        if(LocalMusicHelper.isSourceDisabled("Deezer2")) return
        if(DeezerRepository.getAccount().userId.isNullOrEmpty()) return
        // The id used for caching comes from PlaylistConverter, not from the DeezerRepository
        // account checked above.
        currentUserId = PlaylistConverter.getAccountBySource("Deezer2").userId
        val cached = getCachedResult(actions.searchKeyword)?.getResultWithType(actions.contentType)
        if(cached != null){
            // On a cache hit, page is set to the cached item count (for example 50) and no request
            // is made.
            page = cached.list?.size ?: 0
            emitResults(cached, emitter)
        }else{
            page = 0
            // Only the success callback is given, so on error the default no-op handler runs after
            // logging and the emitter gets no signal.
            requestSearch({ result: LPPlayMusicList ->  emitResults(result, emitter)})
        }
    }

    fun loadMoreFlowable(pageValue: Int) : Flowable<List<SearchItem>>{
        page = pageValue
        // Each subscription runs DeezerNextPageSource on the io scheduler, buffers its items and
        // delivers them on the Android main thread.
        return Flowable.create(DeezerNextPageSource, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches the page named by the cached header's next link and completes at once when that link
     * is empty. It emits nothing when there is no cached result or the header is not an
     * LPDeezerHeader.
     */
    private object DeezerNextPageSource: FlowableOnSubscribe<List<SearchItem>> {
        override fun subscribe(emitter: FlowableEmitter<List<SearchItem>>) {
            val cached = getCachedResult(actions.searchKeyword)?.getResultWithType(actions.contentType)
            if(cached !=null){
                val header = cached.header
                if(header is LPDeezerHeader){
                    if(header.next.isNullOrEmpty()){
                        emitter.onComplete()
                    }else{
                        DeezerRepository.fetchUrl(header.next, object :
                                RawResponseCallback {
                            override fun onFailure(e: Exception?) {
                                emitter.onError(Throwable(e))
                            }

                            override fun onSuccess(s: String?) {
                                val deezerResult = JsonUtils.fromJson(s, DeezerResult::class.java)
                                if(deezerResult != null){
                                    val result = deezerResult.getLPPlayMusicList(header.fatherItem, header.next)
                                    if (result!=null){
                                        val header1 = result.header
                                        if(header1 != null && header1 is LPDeezerHeader){
                                            // Advances the stored header to the new page's next
                                            // link, so the following load-more fetches the page
                                            // after this one.
                                            header.next = header1.next
                                        }

                                        val cached = getCachedResult(actions.searchKeyword)
                                        // Appends the new page to the cached entry for the current
                                        // content type.
                                        cached?.loadMore(actions.contentType, result)

                                        val items = actions.buildItems("deezer2", actions.contentType,result)
                                        emitter.onNext(items)
                                        return
                                    }
                                }
                                // Reached when the body does not parse or yields no list; the raw
                                // body becomes the message of the error passed to onError.
                                onFailure(Exception(s))
                            }
                        })
                    }
                }
            }
        }
    }

}
