/*
 * Lists the search history read from the local store. A tap plays an entry again, each row's
 * button removes that one entry, and "clear" empties the whole history. Every change and every
 * return to the page calls reload, which copies the stored entries into entries and refreshes the
 * adapter.
 */
package com.galsaza.view.pagesmsccontent.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.search.utils.LocalPlaylistHelper
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceMapping
import com.j.k.f.JsonUtils
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdbkit.bean.ContentBean

/**
 * The search history kept in the local DB: a tap plays the entry again (after the account
 * check), each entry's button removes it, "clear" removes them all.
 */
class SearchHistoryFragment : SearchBaseFragment(R.layout.frag_search_history) {

    /**
     * This is the adapter's backing list. It is replaced only as a whole, by reload.
     */
    private val entries = ArrayList<ContentBean>()
    private val adapter = HistoryAdapter()

    override fun setupViews() {
        val list = requireView().findViewById<ListView>(R.id.search_history_list)
        list.adapter = adapter
        requireView().findViewById<View>(R.id.search_history_clear).setOnClickListener {
            LocalPlaylistHelper.clearLocalList()
            reload()
        }
        reload()
    }

    /**
     * Results opened on other search pages are added to the history, so the list is read again
     * whenever the page comes back.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment gets no onResume when it is shown again, so being un-hidden triggers a
        // reload too.
        if (!hidden) reload()
    }

    fun reload() {
        entries.clear()
        entries.addAll(LocalPlaylistHelper.getLocalItems())
        adapter.notifyDataSetChanged()
    }

    private inner class HistoryAdapter : BaseAdapter() {
        override fun getCount(): Int = entries.size

        override fun getItem(position: Int): ContentBean = entries[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val bean = entries[position]
            // The search result row layout is reused here, with its options button turned into a
            // remove button.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false)
            // When an entry has no track name, for example a whole list, the header's title is
            // shown instead.
            view.findViewById<TextView>(R.id.search_item_title).text = bean.trackName ?: bean.headerTitle
            val alias = SearchSourceMapping.resolveSourceAlias(bean.source)
            // The stored source is mapped through its alias to a display name. If the alias has no
            // name, the raw source string is shown.
            view.findViewById<TextView>(R.id.search_item_subtitle).text = SearchSourceMapping.sourceNames[alias] ?: bean.source
            val remove = view.findViewById<android.widget.ImageView>(R.id.search_item_menu)
            remove.setImageResource(android.R.drawable.ic_menu_delete)
            remove.contentDescription = "remove"
            remove.setOnClickListener {
                // The entry to remove is rebuilt from its stored JSON data, not matched by its row
                // position.
                LocalPlaylistHelper.removeFromLocalList(JsonUtils.fromJson(bean.musicItemData, LPPlayMusicList::class.java))
                reload()
            }
            view.setOnClickListener { playContentBean(bean) }
            return view
        }
    }
}
