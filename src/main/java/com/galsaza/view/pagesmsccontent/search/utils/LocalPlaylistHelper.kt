/*
 * Wraps the shared SourceCacheManager search history so callers can add, remove, list and clear
 * entries; the list read skips entries whose source is hidden.
 */
package com.galsaza.view.pagesmsccontent.search.utils

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.action.cache.SourceCacheManager
import com.galsaza.model.local_music.LocalMusicHelper

object LocalPlaylistHelper {
    fun addToLocalList(item: LPPlayMusicList?) {
        SourceCacheManager.getInstance().addMusicToSearchHistory(item)
    }

    fun removeFromLocalList(item: LPPlayMusicList?) {
        SourceCacheManager.getInstance().removeMusicFromSearchHistory(item)
    }

    fun getLocalItems(): MutableList<ContentBean> {
        val result = mutableListOf<ContentBean>()
        SourceCacheManager.getInstance().searchHistory?.items?.forEach {
            // Hidden-source entries are only left out of the returned copy and stay in the cache.
            if (!LocalMusicHelper.isSourceHidden(it.source)) {
                result.add(it)
            }
        }
        return result
    }

    fun clearLocalList() {
        SourceCacheManager.getInstance().clearSearchHistory()
    }
}
