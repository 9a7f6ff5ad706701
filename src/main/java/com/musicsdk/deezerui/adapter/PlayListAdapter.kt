package com.musicsdk.deezerui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.omnia.R
import com.musicsdk.deezerui.factory.PlayItemViewFactory
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder

/**
 * The rows of a Deezer2 page: the items of its lists; with more than one list (the sections of
 * a detail page) each list starts with a row of its title. The header title ("Gallery", "Normal
 * List"...) picks the rows' look.
 */
class PlayListAdapter(private val factory: PlayItemViewFactory) : RecyclerView.Adapter<LPViewHolder>() {
    var data: MutableList<LPPlayMusicList?>? = null
        private set
    private var headerTitle = "Normal List"

    private class Row(val musicList: LPPlayMusicList, val position: Int)

    fun setHeaderTitle(title: String) {
        headerTitle = title
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(lists: List<LPPlayMusicList?>?) {
        data = lists?.toMutableList()
        notifyDataSetChanged()
    }

    /** Appends the next page's items to the first list. */
    @SuppressLint("NotifyDataSetChanged")
    fun addList(musicList: LPPlayMusicList?) {
        if (musicList == null) return
        val first = data?.firstOrNull()
        if (first == null) {
            data = mutableListOf(musicList)
        } else {
            val items = ArrayList<LPPlayItem>(first.list ?: emptyList())
            items.addAll(musicList.list ?: emptyList())
            first.list = items
        }
        notifyDataSetChanged()
    }

    private fun rows(): List<Row> {
        val rows = ArrayList<Row>()
        val lists = data?.filterNotNull() ?: return rows
        for (musicList in lists) {
            if (lists.size > 1) rows.add(Row(musicList, -1))
            musicList.list?.indices?.forEach { rows.add(Row(musicList, it)) }
        }
        return rows
    }

    override fun getItemCount(): Int = rows().size

    override fun getItemViewType(position: Int): Int =
        if (rows()[position].position < 0) PlayItemViewFactory.TYPE_SECTION else factory.getItemViewType(headerTitle)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LPViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.deezer_play_item, parent, false)
        return factory.createViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: LPViewHolder, position: Int) {
        val row = rows()[position]
        (holder as PlayItemViewFactory.ItemHolder).bind(row.musicList, row.position)
    }
}
