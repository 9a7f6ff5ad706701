/*
 * Binds a flat list of SearchItem rows, where a header row starts each source's group and the
 * results follow it. getView picks one of two layouts by isHeader. It wires header rows to
 * onMoreClick and result rows to onItemClick and onMenuClick. A result's callbacks get its
 * position inside its own group, which indexInSource counts, not its position in the whole list.
 * The owning fragment sets items and playingItem and then calls notifyDataSetChanged.
 */
package com.galsaza.view.pagesmsccontent.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceMapping

/**
 * Search result rows: a source's header row (name, "more") or a result (title, artist or content
 * type, the playing mark, an options button). A result's index is its place in its source's list.
 */
class SearchResultAdapter(private val context: Context) : BaseAdapter() {

    var items: List<SearchItem> = emptyList()

    /** The row of what the device plays now, marked. */
    var playingItem: SearchItem? = null

    /**
     * When a callback is left null, the click it would handle does nothing.
     */
    var onItemClick: ((SearchItem, Int) -> Unit)? = null
    var onMenuClick: ((SearchItem, Int) -> Unit)? = null
    var onMoreClick: ((SearchItem) -> Unit)? = null

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): SearchItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * With two view types, ListView only hands back a convertView of the same kind, so a header
     * layout is never reused as a result layout. Type 0 is a header and type 1 is a result.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) 0 else 1

    /** The result's place among its source's results (after the source's header row). */
    fun indexInSource(position: Int): Int {
        var index = 0
        var i = position - 1
        while (i >= 0 && !items[i].isHeader) {
            index++
            i--
        }
        return index
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        if (item.isHeader) {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_search_header, parent, false)
            view.findViewById<TextView>(R.id.search_source_name).text = item.displayName
            item.sourceIcon?.let { view.findViewById<ImageView>(R.id.search_source_icon).setImageResource(it) }
            view.findViewById<View>(R.id.search_more).setOnClickListener { onMoreClick?.invoke(item) }
            return view
        }
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false)
        view.findViewById<TextView>(R.id.search_item_title).text = item.trackName
        val artist = item.playItem?.trackArtist
        view.findViewById<TextView>(R.id.search_item_subtitle).text =
            if (artist.isNullOrEmpty()) SearchSourceMapping.contentTypeNames[item.contentType] ?: "" else artist
        SearchSourceMapping.contentTypeIcons[item.contentType]?.let {
            view.findViewById<ImageView>(R.id.search_item_image).setImageResource(it)
        }
        view.findViewById<View>(R.id.search_item_playing).visibility =
            if (playingItem != null && playingItem === item) View.VISIBLE else View.GONE
        // The index is worked out when the row is bound and captured by both listeners.
        val index = indexInSource(position)
        view.setOnClickListener { onItemClick?.invoke(item, index) }
        view.findViewById<View>(R.id.search_item_menu).setOnClickListener { onMenuClick?.invoke(item, index) }
        return view
    }
}
