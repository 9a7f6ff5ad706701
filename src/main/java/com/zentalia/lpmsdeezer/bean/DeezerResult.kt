package com.zentalia.lpmsdeezer.bean

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * An answer of the Deezer2 browse API: a page (title, entries, next page) or, for a refused
 * request, a title and description to show.
 */
class DeezerResult {
    var title: String? = null
    var description: String? = null
    var content: Content? = null

    class Content {
        var entries: List<Entry>? = null
        var next: String? = null
    }

    class Action {
        var id: String? = null
        var title: String? = null
        var url: String? = null
        var status = false
    }

    class Entry {
        var id: String? = null
        var type: String? = null
        var title: String? = null
        var artist: String? = null
        var artistId: String? = null
        var album: String? = null
        var albumId: String? = null
        var image: String? = null
        var url: String? = null
        var duration: Long = 0
        var collection = false
        var contentTracks = false
        var actions: List<Action>? = null
    }

    /**
     * The page as a play list: its entries as items, a header for fatherItem with the page's
     * address (searchUrl) and next page. Null when the answer holds no page.
     */
    fun getLPPlayMusicList(fatherItem: LPDeezerPlayItem?, path: String?): LPPlayMusicList? {
        val entries = content?.entries ?: return null
        val header = LPDeezerHeader()
        header.headTitle = fatherItem?.trackName ?: title
        header.headId = fatherItem?.trackId
        header.mediaSource = "Deezer2"
        header.searchUrl = path
        header.imageUrl = fatherItem?.trackImage
        header.next = content?.next ?: ""
        header.fatherItem = fatherItem
        val items: MutableList<LPPlayItem> = ArrayList()
        entries.forEachIndexed { i, entry -> items.add(LPDeezerPlayItem.fromEntry(entry, i)) }
        val musicList = LPPlayMusicList()
        musicList.header = header
        musicList.list = items
        return musicList
    }
}
