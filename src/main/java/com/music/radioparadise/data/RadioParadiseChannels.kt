package com.music.radioparadise.data

import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * Radio Paradise's channels: each one a play list of its single live stream, as the index grid
 * shows them and the device plays them (the stream URI is also what a preset keeps).
 */
object RadioParadiseChannels {
    const val SOURCE = "RadioParadise"

    private val CHANNELS = arrayOf(
        arrayOf("0", "Main Mix", "http://stream.radioparadise.com/aac-320"),
        arrayOf("1", "Mellow Mix", "http://stream.radioparadise.com/mellow-320"),
        arrayOf("2", "Rock Mix", "http://stream.radioparadise.com/rock-320"),
        arrayOf("3", "Global Mix", "http://stream.radioparadise.com/global-320")
    )

    fun getChannels(): List<LPPlayMusicList> {
        return CHANNELS.map { (id, name, url) -> channel(id, name, url) }
    }

    private fun channel(id: String, name: String, url: String): LPPlayMusicList {
        val header = LPPlayHeader()
        header.headId = id
        header.headTitle = name
        header.mediaSource = SOURCE
        header.mediaType = "station"
        header.searchUrl = url

        val item = LPPlayItem()
        item.trackId = id
        item.trackName = name
        item.trackArtist = "Radio Paradise"
        item.trackUrl = url

        val account = LPAccount()
        account.source = SOURCE

        val list = LPPlayMusicList()
        list.account = account
        list.header = header
        list.list = mutableListOf(item)
        list.index = 0
        return list
    }
}
