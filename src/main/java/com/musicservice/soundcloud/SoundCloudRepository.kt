package com.musicservice.soundcloud

import com.galsaza.action.unifiedsearch.model.SearchPage
import com.lpms.soundcloud.SoundCloudManager
import com.musicservice.soundcloud.callback.SearchCallback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem

/** SoundCloud's API as the search uses it: the signed-in account and the keyword search. */
object SoundCloudRepository {
    private const val API = "https://api.soundcloud.com"

    /** The signed-in SoundCloud account (empty token when none). */
    val authInfo: LPAccount
        get() = SoundCloudManager.userInfo

    /** A page of tracks, albums, artists or playlists matching keyword (content types 5, 2, 3, 1). */
    fun search(keyword: String?, contentType: Int, offset: Int, limit: Int, callback: SearchCallback) {
        SearchPage.search(API, keyword, contentType, offset, limit, authInfo, SoundCloudHeader(),
            { SoundCloudPlayItem() }) { list, e ->
            if (list != null) callback.onResult(list) else callback.onError(e)
        }
    }
}
