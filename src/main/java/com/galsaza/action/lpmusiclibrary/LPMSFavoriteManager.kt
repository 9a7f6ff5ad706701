package com.galsaza.action.lpmusiclibrary

import com.base.thread.pool.ThreadPoolManager
import com.galsaza.action.cache.SourceCacheManager
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.lpmusiclibrary.callback.FavoriteCallback
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoriteBase
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * The app's favourites across services, kept in the local music DB (the directories the
 * navigator's addFavorite fills), by kind: 5 liked songs, 1 playlists, 4 stations. Albums (2) and
 * artists (3) have no directory there and fail. Loads on the pool thread; the callback is called
 * there.
 */
object LPMSFavoriteManager {

    private fun directoryOf(type: Int): String? = when (type) {
        5 -> "Liked songs"
        1 -> "Playlists"
        4 -> "Station"
        else -> null
    }

    @JvmStatic
    fun loadFavorites(type: Int, callback: FavoriteCallback) {
        val directory = directoryOf(type)
        if (directory == null) {
            callback.fail(Exception("no favourites of type $type"))
            return
        }
        ThreadPoolManager.getExecutor().execute {
            try {
                val items = ArrayList<LPPlayItem>()
                SourceCacheManager.getInstance().getFavoriteDirectory(directory)?.items?.forEach { bean ->
                    if (bean == null || LocalMusicHelper.isLocalSource(bean.source)) return@forEach
                    val saved = FragFavoriteBase.toMusicList(bean) ?: return@forEach
                    items.add(FavoriteMixItem(saved, PlaylistConverter.parseMusicList(bean)).apply {
                        // a saved track shows as itself, a saved list (playlist, station) by its title
                        trackName = if (bean.headerType == 5) bean.trackName else bean.headerTitle ?: bean.trackName
                        trackArtist = if (bean.headerType == 5) bean.trackArtist else bean.source
                        trackImage = saved.header?.imageUrl ?: bean.trackImage
                        trackId = bean.trackId
                        itemType = bean.headerType
                    })
                }
                val playList = LPPlayMusicList()
                playList.header = LPPlayHeader().apply { headTitle = directory }
                playList.list = items
                callback.onResult(playList)
            } catch (e: Exception) {
                callback.fail(e)
            }
        }
    }
}
