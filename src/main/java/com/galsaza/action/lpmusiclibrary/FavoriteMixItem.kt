package com.galsaza.action.lpmusiclibrary

import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * A row of the favourites mix: one saved favourite, shown by its title, keeping the whole list it
 * was saved from (its service's account and header, its tracks), which is what plays or opens.
 */
class FavoriteMixItem(val musicList: LPPlayMusicList) : LPPlayItem()
