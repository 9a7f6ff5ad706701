package com.galsaza.action.unifiedsearch.sources

import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.log.AppLogger
import com.galsaza.action.unifiedsearch.model.SearchPage
import com.galsaza.action.unifiedsearch.model.UnifiedSearchResult
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.SearchState
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The unified search of one service that answers keyword searches at `<api>/search`: its
 * results cached per account and keyword (only the latest keyword per account), the first page
 * as the source's header and first four, further pages from the item offset `page`; newItem
 * makes the service's own item bean.
 */
open class KeywordSearch(
    private val searchSource: String,
    private val accountSource: String,
    private val api: String,
    private val newItem: () -> LPPlayItem
) : SearchState() {

    private val resultCache = mutableMapOf<String, MutableMap<String, UnifiedSearchResult>>()
    private var userId = ""

    fun getCachedResult(keyword: String?): UnifiedSearchResult? = resultCache[userId]?.get(keyword)

    private fun request(onSuccess: (LPPlayMusicList) -> Unit, onFailure: (Exception) -> Unit) {
        val keyword = searchKeyword
        val type = contentType
        val account = PlaylistConverter.getAccountBySource(accountSource)
        SearchPage.search(api, keyword, type, page, 50, account, newHeader().also { it.mediaSource = accountSource },
            newItem) { list, e ->
            if (list == null) {
                AppLogger.AppLog.log("Music-Search", "$searchSource:onFailed:e=${e?.message}")
                onFailure(e ?: Exception())
            } else {
                if (page == 0) {
                    val cached = getCachedResult(keyword) ?: UnifiedSearchResult()
                    cached.setResultWithType(type, list)
                    resultCache[userId] = mutableMapOf(keyword to cached)
                } else {
                    getCachedResult(keyword)?.loadMore(type, list)
                }
                page += list.list?.size ?: 0
                onSuccess(list)
            }
        }
    }

    /** The header of a result list (the service's own header bean). */
    protected open fun newHeader(): LPPlayHeader = LPPlayHeader()

    /**
     * The header of a found track as a list of its own (the track its father item, the list's search
     * URL unless it has one); null: the tracks keep the list's header.
     */
    protected open fun trackHeader(track: LPPlayItem): LPPlayHeader? = null

    /**
     * The rows of a result list of the content type now set. With a trackHeader, a found track is
     * its own one-track list (header type 5, the track as its father item: what the service's
     * library plays).
     */
    private fun toItems(list: LPPlayMusicList?): List<SearchItem> {
        if (contentType != 5) return buildItems(searchSource, contentType, list)
        return list?.list.orEmpty().map { track ->
            val header = trackHeader(track) ?: return buildItems(searchSource, contentType, list)
            header.headTitle = track.trackName
            header.headId = track.trackId
            header.mediaSource = list?.header?.mediaSource
            header.searchUrl = header.searchUrl ?: list?.header?.searchUrl
            header.headType = 5
            SearchItem(searchSource, contentType, LPPlayMusicList().also {
                it.header = header
                it.account = list?.account
                it.list = arrayListOf(track)
            }, track)
        }
    }

    /** The first page: nothing when the source is not on the device or its account is not signed in. */
    fun search(emitter: FlowableEmitter<List<SearchItem>>) {
        if (LocalMusicHelper.isSourceHidden(accountSource)) return
        val account = PlaylistConverter.getAccountBySource(accountSource)
        if (account.token.isNullOrEmpty()) return
        userId = account.userId ?: ""
        val cached = getCachedResult(searchKeyword)?.getResultWithType(contentType)
        if (cached != null) {
            page = cached.list?.size ?: 0
            emitSearchResults(searchSource, toItems(cached), emitter)
            return
        }
        page = 0
        request({ emitSearchResults(searchSource, toItems(it), emitter) }, {})
    }

    /** The next page from item offset page; completes when the total is reached. */
    fun loadMore(page: Int): Flowable<List<SearchItem>> {
        this.page = page
        return Flowable.create<List<SearchItem>>({ emitter ->
            request({ response ->
                emitter.onNext(toItems(response))
                val total = response.header?.totalTracks?.toIntOrNull() ?: 0
                if (this.page >= total) emitter.onComplete()
            }, { emitter.onError(it) })
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread())
    }
}
