/*
 * Turns Deezer items and lists into device play-queue requests. buildPlayUrl wraps one LPPlayItem
 * in an AlbumInfo and renders it with PlayQueueXml.deezerTracks. playDeezerList describes a whole
 * list as a SourceItemBase, fills in login details from the stored user info, starts playback
 * through QueueUtils and shows the play view.
 */
package com.galsaza.action.deezer.play

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.deezer.DeezerUserManager as DeezerSharedPreference
import com.galsaza.model.AlbumInfo
import com.galsaza.service.QueueUtils
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import org.teleal.cling.c.a.a.PlayQueueXml
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object DeezerPlayUtil {

    /**
     * Returns whatever PlayQueueXml.deezerTracks produces for a list holding this single track.
     */
    fun buildPlayUrl(
        sourceItemBase: SourceItemBase?, item: LPPlayItem
    ): String? {
        val albumInfo = AlbumInfo()
        albumInfo.title = item.trackName
        albumInfo.album = item.albumName
        albumInfo.artist = item.trackArtist
        albumInfo.albumArtURI = item.trackImage
        albumInfo.creator = item.trackArtist
        albumInfo.duration = item.trackDuration
        albumInfo.sourceType = "Deezer"
        albumInfo.isVideo = false
        try {
            albumInfo.playUri = "wiimu_search://" + item.trackId
            albumInfo.song_id = item.trackId.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val urlList = ArrayList<AlbumInfo>()
        urlList.add(albumInfo)
        return PlayQueueXml.deezerTracks(sourceItemBase, urlList)
    }

    fun playDeezerList(activity: Activity?, musicList: LPPlayMusicList?) {
        if (musicList == null || musicList.header == null) {
            return
        }
        val header = musicList.header
        val sourceItemBase = SourceItemBase()
        sourceItemBase.Name = header.headTitle
        sourceItemBase.Source = "Deezer"
        sourceItemBase.SearchUrl = header.searchUrl
        // userID comes from user_name when stored info exists. isLogin is 1 only when that info's
        // msg equals "Auto_Define"; missing info, a null msg or any other msg gives 0.
        if (DeezerSharedPreference.getInstance().getUserInfo() != null) {
            sourceItemBase.userID = DeezerSharedPreference.getInstance().getUserInfo().user_name
            sourceItemBase.isLogin =
                if (null == DeezerSharedPreference.getInstance().getUserInfo().msg || DeezerSharedPreference.getInstance()
                        .getUserInfo().msg != "Auto_Define"
                ) 0 else 1
        } else {
            sourceItemBase.isLogin = 0
        }
        sourceItemBase.sourceVersion = "1.0"
        // The list index is shifted by one, so index 0 is sent as 1.
        QueueUtils.playSourceAt(sourceItemBase, musicList.index + 1)
        FragMenuContentCT.setPlayViewVisible(activity as FragmentActivity?, true)
        FragMenuContentCT.showPlayView(activity as FragmentActivity?)
    }
}
