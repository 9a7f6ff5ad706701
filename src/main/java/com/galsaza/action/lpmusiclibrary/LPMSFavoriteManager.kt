package com.galsaza.action.lpmusiclibrary

import com.base.thread.pool.ThreadPoolManager
import com.galsaza.action.cache.SourceCacheManager
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean
import com.galsaza.action.lpmusiclibrary.callback.FavoriteCallback
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback
import com.galsaza.action.lpmusiclibrary.deezer.DeezerLibrary
import com.galsaza.action.lpmusiclibrary.napster.NapsterLibrary
import com.galsaza.action.lpmusiclibrary.qobuz.QobuzLibrary
import com.galsaza.action.lpmusiclibrary.tidal.TidalLibrary
import com.galsaza.action.lpmsdblib.bean.PlainLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayHeader
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoriteBase
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * The app's favourites across services, kept in the local music DB (the directories the
 * navigator's addFavorite fills), by kind: 5 liked songs, 1 playlists (the user's own playlists,
 * "my playlist" directories, after them), 4 stations. Albums (2) and artists (3) have no
 * directory there: they are the services' own favourites (saved by their pages' "add to
 * favourites"), read from each service's library. Loads on the pool thread; the callback is called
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
            if (type == 2 || type == 3) {
                loadServiceFavorites(type, callback)
                return
            }
            callback.fail(Exception("no favourites of type $type"))
            return
        }
        ThreadPoolManager.getExecutor().execute {
            try {
                val items = ArrayList<LPPlayItem>()
                // the favourite playlists come with the user's own playlists after them
                val saved = if (type == 1) {
                    SourceCacheManager.getInstance().favoriteDirectories?.firstOrNull { it?.name == directory }
                } else {
                    SourceCacheManager.getInstance().getFavoriteDirectory(directory)
                }
                saved?.items?.forEach { bean ->
                    if (bean is MyMusicContentBean) {
                        items.add(FavoriteMixItem(LPPlayMusicList(), null, bean).apply {
                            trackName = bean.trackName
                            trackArtist = bean.contentBeans?.size?.toString()
                            trackImage = bean.images?.firstOrNull()
                        })
                        return@forEach
                    }
                    if (bean == null || LocalMusicHelper.isLocalSource(bean.source)) return@forEach
                    val saved = FragFavoriteBase.toMusicList(bean) ?: return@forEach
                    val serviceList = PlaylistConverter.parseMusicList(bean)
                    val qobuzHeader = serviceList?.header as? QobuzPlayHeader
                    val qobuzTrack = serviceList?.list?.firstOrNull() as? QobuzPlayItem
                    if (bean.headerType == 5 && qobuzHeader != null && qobuzHeader.fatherPlayItem == null && qobuzTrack != null) {
                        // a Qobuz track saved with a plain header: the track is what
                        // QobuzLibrary plays, the device loads it by its own address
                        qobuzHeader.fatherPlayItem = qobuzTrack
                        qobuzHeader.searchUrl = QobuzRequestAction.trackUrl(qobuzTrack.trackId)
                    }
                    items.add(FavoriteMixItem(saved, serviceList).apply {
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

    /** The libraries that keep favourite albums and artists, by the source PlayRouter routes on. */
    private fun libraries(): Map<String, BaseMusicLibrary> = linkedMapOf(
        "Deezer" to DeezerLibrary.getInstance(),
        "Qobuz" to QobuzLibrary.getInstance(),
        "Tidal" to TidalLibrary.getInstance(),
        "Rhapsody" to NapsterLibrary.getInstance()
    )

    /**
     * The favourite albums (2) or artists (3) of every service whose library answers (a service
     * not signed in fails and is left out), each a row routed by its source.
     */
    private fun loadServiceFavorites(type: Int, callback: FavoriteCallback) {
        val items = ArrayList<LPPlayItem>()
        val sources = libraries()
        val pending = java.util.concurrent.atomic.AtomicInteger(sources.size)
        val done = {
            if (pending.decrementAndGet() == 0) {
                val playList = LPPlayMusicList()
                playList.header = LPPlayHeader().apply { headTitle = if (type == 2) "Albums" else "Artists" }
                playList.list = items
                callback.onResult(playList)
            }
        }
        sources.forEach { (source, library) ->
            ThreadPoolManager.getExecutor().execute {
                try {
                    library.loadFavorites(type, object : LibraryCallback {
                        override fun onSuccess(list: LPPlayMusicList?) {
                            val account = list?.account ?: PlaylistConverter.getAccountBySource(source)
                            account.source = source
                            synchronized(items) {
                                list?.list?.forEach { item ->
                                    val one = LPPlayMusicList().apply {
                                        header = list.header
                                        this.list = mutableListOf(item)
                                        this.account = account
                                    }
                                    val serviceList = PlainLPPlayMusicList().apply {
                                        header = list.header
                                        this.list = mutableListOf(item)
                                        this.account = account
                                    }
                                    items.add(FavoriteMixItem(one, serviceList).apply {
                                        trackName = item.trackName
                                        trackArtist = if (type == 2) item.trackArtist else source
                                        trackImage = item.trackImage
                                        trackId = item.trackId
                                        itemType = item.itemType
                                    })
                                }
                            }
                            done()
                        }

                        override fun onFailure(e: Exception?) {
                            done()
                        }
                    })
                } catch (e: Exception) {
                    done()
                }
            }
        }
    }
}
