/*
 * Loads iHeartRadio favorite stations for the current device and starts playback of a single
 * station. loadFavorites asks IHeartRadioRequestAction for stations. StationListCallback then
 * requests extra info for each station whose stationType contains "LR" and that lacks a name or
 * description. Each StationInfoCallback fills those fields in place and reports to a
 * HandlerResultBean shared by that response. The bean gets the full station list, the number of
 * info requests made and the library callback. hasMore always returns false.
 */
package com.galsaza.action.lpmusiclibrary.iheartradio

import androidx.fragment.app.FragmentActivity
import config.AppConfig
import com.j.k.f.JsonUtils
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction
import com.galsaza.action.lpmusiclibrary.BaseMusicLibrary as MusicLibrary
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback
import com.galsaza.action.lpmusiclibrary.source.iheartradio.bean.HandlerResultBean
import com.galsaza.app.WAApplication
import com.galsaza.model.newiheartradio.model.RadioStation
import com.galsaza.utils.WifiTextUtils

class IHeartRadioLibrary : MusicLibrary() {

    companion object {
        private val INSTANCE = IHeartRadioLibrary()
        @JvmStatic
        fun getInstance() = INSTANCE
    }

    override fun loadFavorites(type: Int, callback: LibraryCallback) {
        when (type) {
            // favorite stations is the only list type iHeartRadio supports
            4 -> {
                // The uuid is read with a safe call, so a missing current device sends null.
                IHeartRadioRequestAction.requestStations(
                    WAApplication.instance.currentDevice?.uuid,
                    999,
                    0,
                    false,
                    StationListCallback(callback)
                )
            }
            else -> callback.onFailure(java.lang.Exception("error type"))
        }
    }


    fun playTrack(
        activity: FragmentActivity?,
        header: LPPlayHeader?,
        account: LPAccount?,
        item: LPPlayItem?
    ) {
        // The header goes through JsonUtils into an LPPlayHeader, which gets headType 4 and the
        // item's track name as title. If that yields null, the safe calls skip both settings and
        // the list gets a null header. The list holds only this item, and no index is set.
        val playheader = JsonUtils.fromJson(JsonUtils.toJson(header), LPPlayHeader::class.java)
        playheader?.headType = 4
        playheader?.headTitle = item?.trackName
        val playMusicList = LPPlayMusicList()
        playMusicList.list = listOf(item)
        playMusicList.header = playheader
        playMusicList.account = account
        AppConfig.navigator.openMusicList(activity, playMusicList, item?.trackId)
    }

    override fun hasMore(): Boolean {
        return false
    }

    class StationListCallback(private val callback: LibraryCallback) :
        IHeartRadioRequestAction.StationsCallback<RadioStation> {
        override fun onSuccess(
            stations: MutableList<RadioStation>?,
            fromDB: Boolean
        ) {

            // live radio stations still missing their name or description
            val list = ArrayList<RadioStation>()
            stations?.apply {
                for (temp in this) {
                    if (temp.stationType.contains("LR")) {
                        if (WifiTextUtils.isEmpty(temp.name) || WifiTextUtils.isEmpty(temp.description)) {
                            // list holds the same objects as stations, so the fields
                            // StationInfoCallback fills show up in the stations list handed to the
                            // bean.
                            list.add(temp)
                        }
                    }
                }
            }

            val handlerResultBean = HandlerResultBean()
            // One info request is made per collected station, all sharing handlerResultBean and
            // passing list.size. For example, 5 stations with 2 incomplete make 2 requests and 2
            // bean.handler calls, each with 2.
            for (temp in list) {
                val cal = StationInfoCallback(temp, callback, handlerResultBean, stations, list)
                IHeartRadioRequestAction.requestStationInfo(temp.id, false, cal)
            }
            // With no station to complete, the list is reported at once.
            if (list.isEmpty() && !stations.isNullOrEmpty()) handlerResultBean.handler(stations, 0, callback)
            // Null or empty stations reach callback.onFailure, wrapped in a new Exception by
            // onError.
            if (stations.isNullOrEmpty()) {
                onError(Exception("error result"))
            }
        }

        override fun onError(ex: Throwable?) {
            callback.onFailure(Exception(ex))
        }

        class StationInfoCallback(
            private val station: RadioStation,
            private val callback: LibraryCallback,
            private val bean: HandlerResultBean,
            private val stations: MutableList<RadioStation>?,
            private val list: ArrayList<RadioStation>
        ) : IHeartRadioRequestAction.InfoCallback<MutableMap<String, String>> {

            override fun onSuccess(
                id: String?,
                result: MutableMap<String, String>?,
                fromDB: Boolean
            ) {
                // A missing map or key stores the literal text "null" in the field.
                station.name = result?.get("name") ?: "null"
                station.description = result?.get("description") ?: "null"
                bean.handler(stations, list.size, callback)
            }

            override fun onError(ex: Throwable?, id: String?) {
                // A failure stores the same text and still calls bean.handler, so the bean gets
                // one call per request whether it succeeded or failed.
                station.name = "null"
                station.description = "null"
                bean.handler(stations, list.size, callback)
            }

        }
    }
}
