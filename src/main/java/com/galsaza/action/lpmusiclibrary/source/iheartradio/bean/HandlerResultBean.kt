package com.galsaza.action.lpmusiclibrary.source.iheartradio.bean

import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback
import com.galsaza.model.newiheartradio.model.RadioStation
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * Gathers the answers of the info requests of one favourites load: when the last of the expected
 * ones has reported, the stations go to the callback once, as one play list.
 */
class HandlerResultBean {
    private var reported = 0
    private var done = false

    @Synchronized
    fun handler(stations: MutableList<RadioStation>?, expected: Int, callback: LibraryCallback) {
        reported++
        if (done || reported < expected) {
            return
        }
        done = true
        val items = ArrayList<LPPlayItem>()
        stations?.forEach { items.add(it.toPlayItem()) }
        val playList = LPPlayMusicList()
        playList.header = LPPlayHeader().apply { headTitle = "Favorite Stations" }
        playList.account = IHeartRadioRequestAction.getAccount()
        playList.list = items
        callback.onSuccess(playList)
    }
}
