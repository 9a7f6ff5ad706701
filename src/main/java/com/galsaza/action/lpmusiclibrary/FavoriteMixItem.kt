package com.galsaza.action.lpmusiclibrary

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * A row of the favourites mix: one saved favourite, shown by its title, keeping the whole list it
 * was saved from (its service's account and header, its tracks), which is what plays or opens;
 * serviceList is that list read back with its service's own header and items (null for a source
 * without them), which PlayRouter routes by source; ownPlaylist is one of the user's own playlists
 * (its songs), which opens its details page.
 */
class FavoriteMixItem(val musicList: LPPlayMusicList, val serviceList: BaseLPPlayMusicList? = null,
                      val ownPlaylist: MyMusicContentBean? = null) : LPPlayItem()
