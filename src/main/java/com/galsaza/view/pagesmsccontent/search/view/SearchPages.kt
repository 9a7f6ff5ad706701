package com.galsaza.view.pagesmsccontent.search.view

import androidx.fragment.app.Fragment
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.lpmsdblib.bean.localmusic.LocalMusicLPPlayMusicList
import com.galsaza.action.unifiedsearch.service.localmusic.LocalMusicSearchActions
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.search.model.SearchItem
import com.galsaza.view.pagesmsccontent.search.utils.LocalPlaylistHelper
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceMapping
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import config.AppConfig

/** Plays a list of the phone's own music on the device from index. */
internal fun Fragment.openLocalMusic(musicList: LocalMusicLPPlayMusicList, index: Int) {
    LocalMusicSearchActions.getInstance().playList(musicList.toLPPLayMusicList(), index, activity,
        if (AppConfig.useFragmentContainer) R.id.fl_fragment_container else R.id.vfrag)
}

/** Keeps a result the user opened in the search history (with its source's account and a header). */
internal fun SearchItem.saveToHistory() {
    val list = covert2LPPlayMusicList()
    if (list.account?.source.isNullOrEmpty()) {
        // the device's TuneIn is "newTuneIn" (the alias lookup may give the older "TuneIn")
        val accountSource = if (searchSource == "TuneIn") "newTuneIn" else SearchSourceMapping.findAliasesForSource(searchSource)
        list.account = PlaylistConverter.getAccountBySource(accountSource)
    }
    if (list.header == null) {
        list.header = LPPlayHeader().also { it.headTitle = trackName }
    }
    LocalPlaylistHelper.addToLocalList(list)
}
