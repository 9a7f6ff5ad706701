/*
 * Makes and binds the row holders for lists of Deezer2 entries and acts on their taps.
 * getItemViewType turns a page's header title into a grid or list type. createViewHolder wraps
 * each row view in an ItemHolder. bind shows either a list's title as a section row or one entry.
 * A tap on an entry goes to open, which switches on the entry's itemType. It then plays through
 * AppConfig.navigator or adds a child page to the given fragment. The more button goes to
 * showMenu.
 */
package com.musicsdk.deezerui.factory

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galsaza.omnia.R
import com.musickit.deezer.DeezerRepository
import com.zentalia.baseui.FragmentUtils
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex
import com.zentalia.lpmsdeezerui.view.DeezerTrackMenu
import com.zentalia.lpmsrecyclerview.factory.LPViewHolderFactory
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder
import config.AppConfig

/**
 * Rows of the Deezer2 pages, opened in fragment (the pages' host): a track plays its list from
 * that row on the device and its "more" opens the track menu; a radio plays; an album or artist
 * opens its detail page; any other entry opens its own page.
 */
class PlayItemViewFactory(private val fragment: Fragment?) : LPViewHolderFactory {

    /**
     * Only the titles Gallery and Genres give TYPE_GRID. Any other title, null included, gives
     * TYPE_LIST.
     */
    override fun getItemViewType(itemType: String?): Int =
        if ("Gallery" == itemType || "Genres" == itemType) TYPE_GRID else TYPE_LIST

    override fun createViewHolder(itemView: View, viewType: Int): LPViewHolder = ItemHolder(itemView, viewType)

    /**
     * The view type is kept so bind can hide the subtitle on grid rows.
     */
    inner class ItemHolder(itemView: View, private val viewType: Int) : LPViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.deezer_item_title)
        private val subtitle: TextView = itemView.findViewById(R.id.deezer_item_subtitle)
        private val more: View = itemView.findViewById(R.id.deezer_item_more)

        fun bind(musicList: LPPlayMusicList, position: Int) {
            // A negative position marks a section row: only the list's title shows. The click
            // listener is cleared so a reused holder keeps no earlier entry's tap.
            if (position < 0) {
                title.text = musicList.header?.headTitle
                subtitle.visibility = View.GONE
                more.visibility = View.GONE
                itemView.setOnClickListener(null)
                return
            }
            val item = musicList.list[position]
            title.text = item.trackName
            // Only itemType 5 gets an artist line and a more button. A type 5 entry with an empty
            // artist still shows more but hides the subtitle.
            val sub = if (item.itemType == 5) item.trackArtist else null
            subtitle.text = sub
            subtitle.visibility = if (sub.isNullOrEmpty() || viewType == TYPE_GRID) View.GONE else View.VISIBLE
            more.visibility = if (item.itemType == 5) View.VISIBLE else View.GONE
            itemView.setOnClickListener { open(musicList, position) }
            more.setOnClickListener { showMenu(musicList, item) }
        }
    }

    /**
     * The menu gets a one-entry list that reuses the row's header but takes the account from
     * DeezerRepository.
     */
    private fun showMenu(musicList: LPPlayMusicList, item: LPPlayItem) {
        val menuList = LPPlayMusicList()
        menuList.header = musicList.header
        menuList.account = DeezerRepository.getAccount()
        menuList.list = listOf(item)
        DeezerTrackMenu.show(fragment, menuList)
    }

    private fun open(musicList: LPPlayMusicList, position: Int) {
        // Entries that are not an LPDeezerPlayItem do nothing on tap.
        val item = musicList.list[position] as? LPDeezerPlayItem ?: return
        val header = musicList.header as? LPDeezerHeader
        // Types 4 and 5 play from the row, type 3 plays alone, and types 1 and 2 push a detail
        // page. Every other type falls to the else branch.
        when (item.itemType) {
            4, 5 -> {
                val playList = LPPlayMusicList()
                // The header is cloned only when it is an LPDeezerHeader; otherwise the list's own
                // header is shared.
                playList.header = header?.cloneHeader() ?: musicList.header
                // The whole list goes to the device with the tapped row as its start: the third
                // row, at position 2, sends index 3.
                playList.list = musicList.list
                // The device counts a queue's tracks from 1.
                playList.index = position + 1
                playList.account = DeezerRepository.getAccount()
                // With no fragment the activity passed is null; with no navigator the call is
                // skipped.
                AppConfig.navigator?.openMusicList(fragment?.activity, playList, item.trackId)
            }
            // Type 3 sends the one-entry list that createMusicList builds at index 0, with an
            // empty string as the tag.
            3 -> AppConfig.navigator?.openMusicList(fragment?.activity, DeezerRepository.createMusicList(header, item, 0), "")
            1, 2 -> {
                val detail = FragDeezerDetail()
                detail.setPlayItem(item)
                FragmentUtils.addChildFragment(fragment, detail, true)
            }
            else -> {
                // Any other type, unknown ones included, opens a FragDeezerIndex on that entry as
                // a child of the host fragment.
                val page = FragDeezerIndex()
                page.setCurrentItem(item)
                FragmentUtils.addChildFragment(fragment, page, true)
            }
        }
    }

    /**
     * getItemViewType here never returns TYPE_SECTION; PlayListAdapter assigns it to title rows.
     * ItemHolder tells a section row by its negative position, not by this type.
     */
    companion object {
        const val TYPE_LIST = 0
        const val TYPE_GRID = 1
        const val TYPE_SECTION = 2
    }
}
