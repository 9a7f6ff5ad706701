/*
 * Sends a favorite item to the code of the music service that owns it, chosen by a source name.
 * playFromSource switches on account.source to play or open the item. openFromSource switches on
 * header.mediaSource to show that service's popup or page. Both get a queue fragment from
 * MusicActionManager and use R.id.vfrag as the container. Several branches act only when the item
 * and header are the expected service subclasses, and they silently do nothing otherwise. Unknown
 * source names also do nothing.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.playback

import androidx.fragment.app.Fragment
import com.j.l.l.AmazonPlayHelper
import com.zentalia.amazonmusic.AmazonMusicManager
import com.lib.soundcloud.action.SoundCloudActionHandler
import com.sdk.playlist.convert.PlayListConverter as SoundMachineListBuilder
import com.lib.soundmachine.navigation.SoundMachineNavigator
import com.lib.tidal.action.TidalPlayHelper
import com.j.k.f.JsonUtils
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsamazonmusicui.view.AmazonTrackPopup
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundmachine.bean.SoundMachineHeader
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem
import com.zentalia.lpmstidal.bean.TidalHeader
import com.zentalia.lpmstidal.bean.TidalPlayItem
import com.zentalia.lpmstidalui.view.TidalPopup
import com.zentalia.lpmstuneinui.utils.TuneInActionHandler
import com.zentalia.lpmstuneinui.utils.TuneInUtils
import com.zentalia.lpmstuneinui.view.TuneInPlaylist as TuneInPopup
import com.galsaza.action.deezer.DeezerRequestAction
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem
import com.galsaza.action.lpmusiclibrary.deezer.DeezerLibrary
import com.galsaza.action.lpmusiclibrary.iheartradio.IHeartRadioLibrary
import com.galsaza.action.lpmusiclibrary.napster.NapsterLibrary
import com.galsaza.action.lpmusiclibrary.qobuz.QobuzLibrary
import com.galsaza.action.lpmusiclibrary.soundmachine.SoundMachineLibrary
import com.galsaza.action.lpmusiclibrary.source.vtuner.VTunerLibrary
import com.galsaza.action.account.MusicActionManager
import com.galsaza.action.login.PlaylistConverter
import com.galsaza.action.deezer.popup.DeezerMorePopup
import com.galsaza.action.napster.more.NapsterMorePopup
import com.galsaza.action.qobuzmore.QobuzMorePopup
import com.galsaza.action.musicservice.more.vtuner.VTunerMorePopup
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import com.galsaza.view.pagesmsccontent.FragTabPTRBase
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.FragIHeartRadioTemp

object PlayRouter {
    /**
     * The branch is chosen by account.source. index is passed on only by the SoundMachine, Qobuz,
     * Rhapsody and Deezer branches.
     */
    fun playFromSource(header: LPPlayHeader, playItem: LPPlayItem, account: LPAccount, index: Int, fragment: Fragment?) {
        // This is null when fragment is null or not attached, and it is still passed downstream.
        val activity = fragment?.activity
        // It is recreated on every call, but only the TuneIn, Prime, Tidal and SoundCloud branches
        // pass it on.
        val queueFragment = MusicActionManager.getInstance().recreateQueueFragment(activity)
        when (account.source) {
            "SoundMachine" -> {
                SoundMachineLibrary.getInstance().openPlayItem(header, playItem, index, activity)
            }
            "vTuner" -> {
                VTunerLibrary.getInstance().openPlayItem(activity, header, account, playItem)
            }
            "newTuneIn" -> {
                if (playItem is TuneInPlayItem && header is TuneInHeader) {
                    TuneInActionHandler.handleItemClick(playItem, header, queueFragment, activity, R.id.vfrag)
                }
            }
            "iHeartRadio" -> {
                IHeartRadioLibrary.getInstance().playTrack(activity, header, account, playItem)
            }
            "Prime" -> {
                if (playItem is AmazonPlayItem && header is AmazonPlayHeader) {
                    // The JSON round trip builds a separate AmazonPlayHeader, so the headType
                    // change below does not touch the caller's header.
                    val amHeader: AmazonPlayHeader =
                        JsonUtils.fromJson(JsonUtils.toJson(header), AmazonPlayHeader::class.java)
                    // A headType of 5 is sent on as 0, and every other value passes through
                    // unchanged. openFromSource builds Qobuz headers with headType 5.
                    if (amHeader.headType == 5) {
                        amHeader.headType = 0
                    }
                    AmazonPlayHelper.playOrOpenItem(playItem, null, amHeader, queueFragment, activity, R.id.vfrag)
                }
            }
            "Qobuz" -> {
                QobuzLibrary.getInstance().openPlayItem(header, account, playItem, index, activity, R.id.vfrag)
            }
            "Tidal" -> {
                if (playItem is TidalPlayItem && header is TidalHeader) {
                    val tidalHeader: TidalHeader =
                        JsonUtils.fromJson(JsonUtils.toJson(header), TidalHeader::class.java)
                    // Same rewrite as in the Prime branch, made on the JSON copy. The father play
                    // item's itemType is also set to 0, and the ?. skips this when there is no
                    // father item.
                    if (tidalHeader.headType == 5) {
                        tidalHeader.headType = 0
                        tidalHeader.fatherPlayItem?.itemType = 0
                    }
                    TidalPlayHelper.playOrOpenItem(playItem, tidalHeader, queueFragment, activity, R.id.vfrag)
                }
            }
            "SoundCloud" -> {
                if (playItem is  SoundCloudPlayItem && header is SoundCloudHeader) {
                    SoundCloudActionHandler.handleItemClick(playItem, header,  queueFragment, activity, R.id.vfrag)
                }
            }
            "Rhapsody" -> {
                // The "Rhapsody" source is handled by NapsterLibrary.
                NapsterLibrary.getInstance()
                    .playItem(header, playItem, account, activity, R.id.vfrag, index)
            }
            "Deezer" -> {
                DeezerLibrary.getInstance()
                    .openItem(header, account, playItem, index, activity, R.id.vfrag)
            }
            else -> {

            }
        }
    }

    /**
     * The branch is chosen by header.mediaSource, not by an account. Branches that need an account
     * look it up themselves.
     */
    fun openFromSource(header: LPPlayHeader, playItem: LPPlayItem, index: Int, fragment: Fragment?) {
        val activity = fragment?.activity
        val queueFragment = MusicActionManager.getInstance().recreateQueueFragment(activity)
        // These are static fields, so the value stays set for every later user of both classes,
        // not only for this call. They are set before the switch, even when no branch matches.
        FragTabPTRBase.containerId = R.id.vfrag
        FragTabBackBase.containerId = R.id.vfrag
        when (header.mediaSource) {
            "SoundMachine" -> {
                if (playItem is SoundMachinePlayItem && header is SoundMachineHeader) {
                    // SoundMachineListBuilder is an import alias for PlayListConverter. The
                    // header, item and index become one music list.
                    SoundMachineNavigator.open(fragment, SoundMachineListBuilder.toMusicList(header, playItem, index))
                }
            }
            "vTuner" -> {
                if (playItem is VtuenrPlayItem) {
                    // Only the item type is checked here; the header is not used.
                    VTunerMorePopup.show(fragment, playItem.covert2VTunerItem())
                }
            }
            "newTuneIn" -> {
                if (playItem is TuneInPlayItem && header is TuneInHeader) {
                    // The item's subTitle is passed as the first argument of buildPlayList,
                    // together with the item and header.
                    TuneInPopup.show(fragment,
                        TuneInUtils.buildPlayList(playItem.subTitle, playItem, header)  )
                }
            }
            "iHeartRadio"-> {
                if (playItem is LPiHeartPlayItem) {
                    // iHeartRadio opens a full page in R.id.vfrag instead of a popup.
                    val frag = FragIHeartRadioTemp().apply {
                        setPlayItem(playItem)
                    }
                    FragmentNavigator.showFragment(activity, R.id.vfrag, frag, true)
                }
            }
            "Prime" -> {
                if (playItem is AmazonPlayItem && header is AmazonPlayHeader) {
                    // The header and item are turned into a play list by AmazonMusicManager, and
                    // the popup is anchored on the fragment's view, which may be null.
                    AmazonTrackPopup.showFromRoot(AmazonMusicManager.getInstance().buildPlayList(header, playItem, false),
                        fragment?.view, queueFragment, activity, R.id.vfrag)
                }
            }
            "Qobuz" -> {
                if (playItem is QobuzPlayItem) {
                    // A new one-item list is built with a fresh header: the track name as title,
                    // source "Qobuz" and headType 5. The caller's header and index are not used.
                    val musicList = LPPlayMusicList().apply {
                        setAccount(QobuzRequestAction.getAccount())
                        val sourceHeader = LPPlayHeader().apply {
                            headTitle = playItem.trackName
                            mediaSource = "Qobuz"
                            headType = 5
                        }
                        this.header = sourceHeader
                        list = ArrayList<LPPlayItem>().apply { add(playItem) }
                    }
                    QobuzMorePopup.show(musicList, fragment, R.id.vfrag)
                }
            }
            "Tidal" -> {
                if (playItem is TidalPlayItem && header is TidalHeader) {
                    TidalPopup.showFromRoot(header, playItem, index, fragment?.view, queueFragment, activity, R.id.vfrag)
                }
            }
            "Rhapsody" -> {
                // The caller's header, the single item and index are wrapped in one list, with the
                // account looked up by the "Rhapsody" source name.
                val musicList = LPPlayMusicList().apply {
                    account = PlaylistConverter.getAccountBySource("Rhapsody")
                    this.header = header
                    list = mutableListOf(playItem)
                    this.index = index
                }
                NapsterMorePopup.show(musicList, fragment, R.id.vfrag)
            }
            "Deezer" -> {
                // Like the Rhapsody branch, but the account comes from DeezerRequestAction and no
                // index is set on the list.
                val musicList = LPPlayMusicList().apply {
                    this.header = header
                    account = DeezerRequestAction.getAccount()
                    list = mutableListOf(playItem)
                }
                DeezerMorePopup.show(musicList, fragment, R.id.vfrag)
            }
            else -> {

            }
        }
    }
}
