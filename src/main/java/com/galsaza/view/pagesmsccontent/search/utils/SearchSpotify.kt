/*
 * Pages through Spotify search results for the current keyword and content type as an RxJava
 * Flowable. loadMore sets the start offset, and search requests up to 50 items from that offset,
 * then advances page by the number of items returned. Each response is converted with buildItems
 * and emitted. The stream completes once page reaches the header's total track count, and a failed
 * search becomes onError. Work runs on the io scheduler and is observed on the main thread.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.mediakit.spotify.SpotifySearchManager
import com.musicservice.spotify.callback.SpotifySearchListener
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.log.AppLogger
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchSpotify private constructor(): SearchState() {

    companion object {
        val instance: SearchSpotify by lazy { SearchSpotify() }
    }

    private fun emitResults(result: LPPlayMusicList, emitter: FlowableEmitter<List<SearchItem>>) {
        if (emitter.isCancelled) return

        emitSearchResults("Spotify", buildItems("Spotify", contentType, result), emitter)
    }

    private fun search(onSuccessCallback: (LPPlayMusicList) -> Unit, onErrorCallback: (Exception) -> Unit = {}) {
        SpotifySearchManager.search(searchKeyword, contentType, page, 50,
            object : SpotifySearchListener {
                override fun onSuccess(result: LPPlayMusicList) {
                    val size = result.list?.size ?: 0
                    // page is an offset counted in items: starting at 50 with 30 items returned,
                    // it becomes 80.
                    instance.page += size

                    AppLogger.AppLog.log("Music-Search", "SearchSpotify:onSuccess:size=$size")

                    onSuccessCallback(result)
                }

                override fun onFailure(e: Exception) {
                    AppLogger.AppLog.log("Music-Search", "SearchSpotify:onFailed:e=${e.message}")

                    onErrorCallback(e)
                }
            }
        )
    }

    fun loadMore(page: Int): Flowable<List<SearchItem>> {
        this.page = page

        // Each subscription sends a single search request and emits at most one list.
        return Flowable.create<List<SearchItem>>({ emitter ->
            search({ response ->
                val result = buildItems("Spotify", contentType, response)

                emitter.onNext(result)

                // A missing header or total counts as 0, so the stream then completes after the
                // first response.
                val total = response.header?.totalTracks?.toInt() ?: 0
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
}
