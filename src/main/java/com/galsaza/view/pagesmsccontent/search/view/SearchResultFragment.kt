package com.galsaza.view.pagesmsccontent.search.view

import android.widget.ListView
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter
import com.galsaza.view.pagesmsccontent.search.model.SearchItem

/**
 * The search results: each answering source's header ("more" opens all its results) and first
 * four. A tap opens or plays the result (and keeps it in the history); its options button shows
 * the source's popup. The row of what the device plays is marked.
 */
class SearchResultFragment : SearchBaseFragment(R.layout.frag_search_result) {

    private lateinit var adapter: SearchResultAdapter

    override fun setupViews() {
        adapter = SearchResultAdapter(requireContext())
        requireView().findViewById<ListView>(R.id.search_result_list).adapter = adapter
        adapter.onItemClick = { item, index ->
            item.saveToHistory()
            playSearchItemDirect(item, index)
        }
        adapter.onMenuClick = { item, index -> playSearchItem(item, index) }
        adapter.onMoreClick = { header ->
            viewModel.selectSource(header.searchSource)
            openFragment(FragSearchAllResult::class.java)
        }
        viewModel.results.observe(this) { show(it) }
    }

    /** Runs the search again for the keyword and type now set. */
    fun refresh() {
        viewModel.loadResults()
    }

    private fun show(items: List<SearchItem>) {
        if (!this::adapter.isInitialized) return
        adapter.items = items
        adapter.playingItem = findMatchingItem(items.filter { !it.isHeader })
        setEmptyVisible(items.isEmpty() && viewModel.getKeyword().isNotEmpty())
        adapter.notifyDataSetChanged()
    }

    override fun onMediaInfoChanged() {
        if (!this::adapter.isInitialized) return
        adapter.playingItem = findMatchingItem(adapter.items.filter { !it.isHeader })
        postAdapterUpdate(adapter)
    }
}
