/*
 * Shows every result of the source chosen through "more", and its load-more button appends the
 * next page. The list comes from viewModel.sourceResults. A row tap saves the item to the history
 * and plays it, and the options button goes through playSearchItem. When media info changes, the
 * row mark for what is playing is worked out again.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.widget.ListView
import android.widget.TextView
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.search.adapter.SearchResultAdapter

/** All results of one source ("more"), with its further pages; a tap opens or plays a result. */
class FragSearchAllResult : SearchBaseFragment(R.layout.frag_search_all_result) {

    private lateinit var adapter: SearchResultAdapter

    override fun setupViews() {
        adapter = SearchResultAdapter(requireContext())
        requireView().findViewById<ListView>(R.id.search_all_list).adapter = adapter
        requireView().findViewById<TextView>(R.id.search_all_title).text = viewModel.sourceName(viewModel.selectedSource)
        requireView().findViewById<android.view.View>(R.id.search_all_back).setOnClickListener { goBack() }
        requireView().findViewById<android.view.View>(R.id.search_load_more).setOnClickListener { viewModel.loadMore() }
        // The item is written to the history before it plays, so the entry is kept even if
        // playback does not start.
        adapter.onItemClick = { item, index ->
            item.saveToHistory()
            playSearchItemDirect(item, index)
        }
        adapter.onMenuClick = { item, index -> playSearchItem(item, index) }
        viewModel.sourceResults.observe(this) { items ->
            adapter.items = items
            // Each new list drops the old mark, so the playing row is searched for again in the
            // new items.
            adapter.playingItem = findMatchingItem(items)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onMediaInfoChanged() {
        // Media updates can arrive before setupViews has created the adapter.
        if (!this::adapter.isInitialized) return
        adapter.playingItem = findMatchingItem(adapter.items)
        postAdapterUpdate(adapter)
    }
}
