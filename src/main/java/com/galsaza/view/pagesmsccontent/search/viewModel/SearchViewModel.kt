package com.galsaza.view.pagesmsccontent.search.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galsaza.action.account.spotify.SpotifyAccountHolder
import com.galsaza.action.unifiedsearch.sources.deezer.DeezerSearch
import com.galsaza.action.unifiedsearch.sources.iheartradio.IHeartRadioSearch
import com.galsaza.action.unifiedsearch.sources.napster.NapsterSearch
import com.galsaza.action.unifiedsearch.sources.qobuz.QobuzSearch
import com.galsaza.action.unifiedsearch.sources.vtuner.VTunerSearch
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.AmazonMusicSearch
import com.galsaza.view.pagesmsccontent.search.utils.SearchDeezer2
import com.galsaza.view.pagesmsccontent.search.utils.SearchSoundCloud
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceMapping
import com.galsaza.view.pagesmsccontent.search.utils.SearchSpotify
import com.galsaza.view.pagesmsccontent.search.utils.SearchState
import com.galsaza.view.pagesmsccontent.search.utils.SearchTidal
import com.galsaza.view.pagesmsccontent.search.utils.TuneInSearch
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.CompositeDisposable

/**
 * The search pages' shared state (one per activity): the keyword and content type, each source's
 * first results (its header row and first four) in a fixed source order, the source whose
 * results "more" shows, and that source's further pages.
 */
class SearchViewModel : ViewModel() {

    /** The grouped results shown: each answering source's header and first items. */
    val results = MutableLiveData<List<SearchItem>>(emptyList())

    /** All results of the selected source ("more"), page by page. */
    val sourceResults = MutableLiveData<List<SearchItem>>(emptyList())

    var selectedSource: String = ""
        private set

    private var searchType = 3
    private var keyword = ""
    private val grouped = LinkedHashMap<String, List<SearchItem>>()
    private val disposables = CompositeDisposable()
    private var moreDisposables = CompositeDisposable()

    fun setSearchType(type: Int) {
        searchType = type
        SearchState.saveSearchState(keyword, type)
    }

    fun getSearchType(): Int = searchType

    /** The content type of the results shown (4 stations and 5 songs follow what plays). */
    fun getPlayType(): Int = searchType

    fun getKeyword(): String = keyword

    /** Takes the keyword for the next load; an empty keyword searches nothing (the last results are not run again). */
    fun search(key: String?) {
        val text = key?.trim() ?: ""
        keyword = text
        if (text.isEmpty()) return
        SearchState.saveSearchState(keyword, searchType)
    }

    /** Runs each signed-in source's engine for the keyword and type; nothing without a keyword. */
    fun loadResults() {
        disposables.clear()
        grouped.clear()
        results.value = emptyList()
        if (keyword.isEmpty()) return
        SearchState.saveSearchState(keyword, searchType)
        for ((source, engine) in engines()) {
            disposables.add(Flowable.create<List<SearchItem>>({ engine(it) }, BackpressureStrategy.BUFFER)
                .subscribe({ items ->
                    grouped[source] = items
                    results.value = SOURCE_ORDER.flatMap { grouped[it] ?: emptyList() }
                }, { }))
        }
    }

    private fun engines(): List<Pair<String, (FlowableEmitter<List<SearchItem>>) -> Unit>> = listOf(
        "Tidal" to { e -> SearchTidal.instance.loadFirstPage(e) },
        "Spotify" to { e -> searchSpotify(e) },
        "qobuz" to { e -> QobuzSearch.getInstance().search(e) },
        "deezer" to { e -> DeezerSearch.getInstance().search(e) },
        "deezer2" to { e -> SearchDeezer2.searchDeezer(e) },
        "amazon_music" to { e -> AmazonMusicSearch.instance.loadMore(e) },
        "TuneIn" to { e -> TuneInSearch.loadTuneInResults(e) },
        "iHeartRadio" to { e -> IHeartRadioSearch.getInstance().search(e) },
        "napster" to { e -> NapsterSearch.getInstance().search(e) },
        "vTuner" to { e -> VTunerSearch.getInstance().search(e) },
        "sound_cloud" to { e -> SearchSoundCloud.searchSoundCloud(e) }
    )

    /** Spotify has no first-page call of its own: its first page, as header and first four. */
    private fun searchSpotify(emitter: FlowableEmitter<List<SearchItem>>) {
        if (SpotifyAccountHolder.getUserId().isNullOrEmpty() || LocalMusicHelper.isSourceHidden("Spotify")) return
        disposables.add(SearchSpotify.instance.loadMore(0).take(1).subscribe({ items ->
            SearchState.emitSearchResults("Spotify", items, emitter)
        }, { }))
    }

    /** Shows the source's results ("more"): what is cached, else its first page. */
    fun selectSource(source: String) {
        selectedSource = source
        moreDisposables.dispose()
        moreDisposables = CompositeDisposable()
        sourceResults.value = SearchState.fetchResults(source).ifEmpty {
            results.value?.filter { !it.isHeader && it.searchSource == source } ?: emptyList()
        }
        if (sourceResults.value.isNullOrEmpty()) loadMore()
    }

    /** The selected source's next page, after the results it shows; sources without pages add nothing. */
    fun loadMore() {
        val shown = sourceResults.value ?: emptyList()
        val page = shown.size
        val more: Flowable<List<SearchItem>> = when (selectedSource) {
            "Tidal" -> SearchTidal.instance.loadMore(page)
            "Spotify" -> SearchSpotify.instance.loadMore(page)
            "deezer2" -> SearchDeezer2.loadMoreFlowable(page)
            "sound_cloud" -> SearchSoundCloud.loadMoreFlowable(page)
            "qobuz" -> QobuzSearch.getInstance().loadMore(page)
            "deezer" -> DeezerSearch.getInstance().loadMore(page)
            "iHeartRadio" -> IHeartRadioSearch.getInstance().loadMore(page)
            "napster" -> NapsterSearch.getInstance().loadMore(page)
            "vTuner" -> VTunerSearch.getInstance().loadMore(page)
            else -> return
        }
        moreDisposables.add(more.take(1).subscribe({ items ->
            sourceResults.value = (sourceResults.value ?: emptyList()) + items
        }, { }))
    }

    fun sourceName(source: String): String = SearchSourceMapping.sourceNames[source] ?: source

    override fun onCleared() {
        disposables.dispose()
        moreDisposables.dispose()
    }

    companion object {
        val SOURCE_ORDER = listOf(
            "Tidal", "Spotify", "qobuz", "deezer", "deezer2", "amazon_music", "TuneIn",
            "iHeartRadio", "napster", "vTuner", "sound_cloud"
        )
    }
}
