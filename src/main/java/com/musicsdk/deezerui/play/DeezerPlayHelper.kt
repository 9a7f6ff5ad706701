package com.musicsdk.deezerui.play

import androidx.fragment.app.FragmentActivity
import com.musickit.deezer.DeezerRepository
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail
import config.AppConfig

/**
 * A Deezer2 entry picked outside Deezer's pages: a track or station plays on the device (with
 * the next one, when given), an artist's mix plays as its page, an album or playlist opens its
 * detail page in root over containerId.
 */
object DeezerPlayHelper {

    @JvmStatic
    fun playOrOpenItem(item: LPDeezerPlayItem?, next: LPDeezerPlayItem?, header: LPDeezerHeader?, root: RootFragment?,
                       activity: FragmentActivity?, containerId: Int) {
        if (item == null) return
        when (item.itemType) {
            1, 2 -> {
                val detail = FragDeezerDetail()
                detail.setPlayItem(item)
                val host = root ?: RootFragment()
                host.setBaseFragment(detail)
                FragmentUtils.addFragment(activity, host, containerId, !AppConfig.isTablet)
            }
            3 -> AppConfig.navigator?.openMusicList(activity, DeezerRepository.createMusicList(header, item, 0), "")
            else -> {
                val list = LPPlayMusicList()
                list.header = header?.cloneHeader() ?: LPDeezerHeader()
                list.list = if (next == null) arrayListOf<LPPlayItem>(item) else arrayListOf<LPPlayItem>(item, next)
                list.index = 0
                list.account = DeezerRepository.getAccount()
                AppConfig.navigator?.openMusicList(activity, list, item.trackId)
            }
        }
    }
}
