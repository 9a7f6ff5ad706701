/*
 * Turns stored content records and service-specific browse objects into LPPlayMusicList playlists
 * that a player can start, and tells whether an item matches what the current device is playing.
 * Source tag strings such as "Deezer", "Qobuz" and "newTuneIn" are the shared key: parseMusicList
 * picks a list class by tag, getAccountBySource picks an account by the same tags, and
 * isCurrentlyPlaying compares the tag with the device's realSource. Each builder makes a new list
 * with the service's account, a header holding title, mediaSource tag and numeric headType, and at
 * most one play item. The object keeps no mutable state; results depend on accounts and the
 * current device read at call time.
 */
package com.galsaza.action.login

import com.zentalia.amazonmusic.AmazonMusicManager
import com.j.m.CalmRadioManager
import com.j.k.f.JsonUtils
import config.AppConfig
import com.musickit.deezer.DeezerRepository as Deezer2Repository
import com.lpms.soundcloud.SoundCloudManager
import com.lpms.soundmachine.LPMSSoundMachineManager
import com.mediakit.spotify.SpotifySearchManager
import com.lpms.tidal.LPMSTidalManager
import com.zentalia.tunein.TuneInManager
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdbkit.bean.ContentBean
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.amazonmusic.AmazonMusicLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.calmradio.CalmRadioLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.deezer2.Deezer2LPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.iheartradio.IheartRadioLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.localmusic.LocalMusicLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.napster.NapsterLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader
import com.galsaza.action.lpmsdblib.bean.pandora.PandoraLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayHeader
import com.galsaza.action.lpmsdblib.bean.radioparadise.RadioParadiseLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.soundcloud.SoundCloudLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.soundmachine.SoundMachineLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.spotify.SpotifyLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.tidal.TidalLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.tunein.TuneInLPPlayMusicList
import com.galsaza.action.lpmsdblib.bean.vtuner.VTunerLPPlayMusicList
import com.galsaza.action.deezer.DeezerRequestAction
import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction
import com.galsaza.action.account.pandora.PandoraAccount
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.action.rhapsody.RhapsodyRequestAction
import com.galsaza.app.WAApplication
import com.galsaza.model.deezer.DeezerEntry
import com.galsaza.model.newiheartradio.model.IHeartArtist
import com.galsaza.model.newiheartradio.model.IHeartArtistStation
import com.galsaza.model.newiheartradio.model.IHeartCustomStation
import com.galsaza.model.newiheartradio.model.IHeartFavoriteStation
import com.galsaza.model.newiheartradio.model.IHeartGenreStation
import com.galsaza.model.newiheartradio.model.IHeartLiveStation
import com.galsaza.model.newiheartradio.model.IHeartPlaylist
import com.galsaza.model.newiheartradio.model.IHeartPodcast
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo
import com.galsaza.model.newiheartradio.model.IHeartTalkStation
import com.galsaza.model.newiheartradio.model.IHeartTrackStation
import com.galsaza.model.newiheartradio.model.RadioStation
import com.galsaza.model.qobuz.QobuzPlaylistItem
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo
import com.galsaza.model.vtuner.VTunerStationItem
import com.galsaza.model.vtuner.VTunerTokerItem

/**
 * 歌单转换器，将具体业务参数转换成可播放的LPPlayMusicList进行播放
 */
object PlaylistConverter {
    /** The converter itself, as callers name it (PlaylistConverter.instance). */
    @JvmField val instance = this

    /**
     * 解析业务参数
     */
    fun parseMusicList(entity: ContentBean?): BaseLPPlayMusicList? {
        // A null entity gives a null source, which matches no tag below, so the method returns
        // null.
        val source = entity?.source
        // Each branch turns the stored musicItemData JSON into the list class tied to that tag.
        // The first matching tag wins, and tags are compared with exact, case-sensitive equality,
        // so "deezer" would fall through to null.
        if (source == "Prime") {
            return JsonUtils.fromJson(entity?.musicItemData, AmazonMusicLPPlayMusicList::class.java)
        }
        if (source == "Tidal") {
            return JsonUtils.fromJson(entity?.musicItemData, TidalLPPlayMusicList::class.java)
        }
        if (source == "newTuneIn") {
            return JsonUtils.fromJson(entity?.musicItemData, TuneInLPPlayMusicList::class.java)
        }
        if (source == "vTuner") {
            return JsonUtils.fromJson(entity?.musicItemData, VTunerLPPlayMusicList::class.java)
        }
        if (source == "iHeartRadio") {
            return JsonUtils.fromJson(entity?.musicItemData, IheartRadioLPPlayMusicList::class.java)
        }
        if (source == "Deezer") {
            return JsonUtils.fromJson(entity?.musicItemData, DeezerLPPlayMusicList::class.java)
        }
        // The local music tag comes from a shared constant rather than a literal but is matched
        // the same way.
        if (source == org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE) {
            return JsonUtils.fromJson(entity?.musicItemData, LocalMusicLPPlayMusicList::class.java)
        }
        if (source == "Qobuz") {
            return JsonUtils.fromJson(entity?.musicItemData, QobuzLPPlayMusicList::class.java)
        }
        if (source == "SoundMachine") {
            return JsonUtils.fromJson(entity?.musicItemData, SoundMachineLPPlayMusicList::class.java)
        }
        // The "Rhapsody" tag is read as a NapsterLPPlayMusicList.
        if (source == "Rhapsody") {
            return JsonUtils.fromJson(entity?.musicItemData, NapsterLPPlayMusicList::class.java)
        }
        if (source == "ZentaliaSpotify") {
            return JsonUtils.fromJson(entity?.musicItemData, SpotifyLPPlayMusicList::class.java)
        }
        if (source == "CalmRadio") {
            return JsonUtils.fromJson(entity?.musicItemData, CalmRadioLPPlayMusicList::class.java)
        }
        if (source == "SoundCloud") {
            return JsonUtils.fromJson(entity?.musicItemData, SoundCloudLPPlayMusicList::class.java)
        }
        if (source == "RadioParadise") {
            return JsonUtils.fromJson(entity?.musicItemData, RadioParadiseLPPlayMusicList::class.java)
        }
        // "Deezer2" has its own list class; exact equality keeps it apart from "Deezer".
        if (source == "Deezer2") {
            return JsonUtils.fromJson(entity?.musicItemData, Deezer2LPPlayMusicList::class.java)
        }
        // Any other tag, null included, yields null, so callers must handle a null result.
        return if (source == "Pandora") {
            JsonUtils.fromJson(entity?.musicItemData, PandoraLPPlayMusicList::class.java)
        } else null
    }

    /**
     * 创建deezer歌单(level为4时stepType为1，否则为2)
     */
    fun createDeezerList(entry: DeezerEntry?, level: Int, position: Int): LPPlayMusicList {
        // Worked example: level 4 gives stepType 1, while level 3 or 0 gives stepType 2.
        val stepType = if (level == 4) {
            1
        } else {
            2
        }
        return createDeezerListWithType(entry, level, position, stepType)
    }

    /**
     * 创建deezer歌单
     * @param stepType 指定step类型
     */
    fun createDeezerListWithType(
        entry: DeezerEntry?,
        level: Int,
        position: Int,
        stepType: Int
    ): LPPlayMusicList {
        val playMusicList = LPPlayMusicList()
        // The account is read from the request action at call time, so the list carries whatever
        // account is current then.
        playMusicList.account = DeezerRequestAction.getAccount()
        val header = LPPlayHeader()
        header.headTitle = entry?.title
        header.mediaSource = "Deezer"
        // The level passed in doubles as the header type, so the same number drives both the step
        // choice in createDeezerList and the header.
        header.headType = level
        header.searchUrl = entry?.url

        playMusicList.header = header
        val list = ArrayList<LPPlayItem?>()
        // A null entry still adds one element, a null item, so the list always has size 1; that is
        // why the list allows nullable items.
        list.add(entry?.covert2DeezerPlayItem(stepType))
        playMusicList.list = list
        // The position is stored as the start index exactly as given, even though the list holds
        // only one entry.
        playMusicList.index = position
        return playMusicList
    }

    /**
     * 获取元素的第一个元素的stepType
     */
    fun getFirstStepType(items: ContentBean?): Int {
        // Parses the record with parseMusicList and converts it to a play list. A null record, an
        // unknown tag, an empty list or a null first item all end in 0.
        val light = parseMusicList(items)?.toLPPLayMusicList()
        val first = light?.list?.firstOrNull()
        return first?.stepType ?: 0
    }

    /**
     * 根据第三方获取正确的[LPAccount]
     */
    fun getAccountBySource(source: String?): LPAccount {
        // Matches the same tags as parseMusicList, except that "RadioParadise", the local music
        // tag and null have no branch here and fall to the empty default below.
        when (source) {
            "Deezer" -> {
                return DeezerRequestAction.getAccount()
            }

            "Qobuz" -> {
                return QobuzRequestAction.getAccount()
            }

            "iHeartRadio" -> {
                return IHeartRadioRequestAction.getAccount()
            }

            "newTuneIn" -> {
                // For "newTuneIn" the account is made by createAccount instead of being read from
                // a stored field.
                return TuneInManager.getInstance().createAccount()
            }

            "vTuner" -> {
                return VTunerTokerItem.getInstance().account
            }

            "Prime" -> {
                return AmazonMusicManager.getInstance().account
            }

            "Tidal" -> {
                return LPMSTidalManager.getInstance().tidalAccount
            }

            "SoundMachine" -> {
                return LPMSSoundMachineManager.getInstance().account
            }

            "Deezer2" -> {
                return Deezer2Repository.getAccount()
            }

            "Pandora" -> {
                // If no Pandora user info is present, a new empty LPAccount is returned instead of
                // null.
                return PandoraAccount.getUserInfo() ?: LPAccount()
            }

            "CalmRadio" -> {
                return CalmRadioManager.getInstance().account
            }

            "SoundCloud" -> {
                return SoundCloudManager.userInfo
            }

            "ZentaliaSpotify" -> {
                return SpotifySearchManager.getAccount()
            }

            "Rhapsody" -> {
                return RhapsodyRequestAction.getAccount()
            }
        }
        // Unknown tags get a new empty LPAccount, so the method never returns null.
        return LPAccount()
    }

    /**
     * 创建IHeartRadio 歌单
     */
    fun createIHeartRadioList(entry: Any?): LPPlayMusicList {
        val playMusicList = LPPlayMusicList()
        // The account is always set, even when the entry matches no branch below.
        playMusicList.account = IHeartRadioRequestAction.getAccount()
        val header = LPPlayHeader()
        header.mediaSource = "iHeartRadio"
        val items = ArrayList<LPPlayItem>()
        // The header type follows the entry's kind: 3 for an artist, 8 for a playlist, 6 for a
        // podcast and 4 for every station kind. Any other type, or null, leaves the title unset,
        // the header type at its default and the item list empty.
        when (entry) {
            is IHeartArtist -> {
                header.headTitle = entry.title
                header.headType = 3
                items.add(entry.toPlayItem())
            }
            is IHeartPlaylist -> {
                header.headTitle = entry.title
                header.headType = 8
                items.add(entry.toPlayItem())
            }
            is RadioStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
            is IHeartLiveStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
            is IHeartCustomStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
            is IHeartGenreStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
            is IHeartTrackStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
            is IHeartFavoriteStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
            is IHeartArtistStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
            is IHeartPodcast -> {
                header.headTitle = entry.title
                header.headType = 6
                items.add(entry.toPlayItem())
            }
            is IHeartTalkStation -> {
                header.headTitle = entry.title
                header.headType = 4
                items.add(entry.toPlayItem())
            }
        }
        playMusicList.header = header
        playMusicList.list = items
        return playMusicList
    }

    /**
     * 判断item是否正在播放
     */
    fun isCurrentlyPlaying(source: String?, realId: String?, sourceTrackId: String?, stepType: Int): Boolean {
        // With no current device, no extended info or no album info, nothing can be playing, so
        // the method returns false.
        val currentSongInfo = WAApplication.instance.currentDevice
            ?.devInfoExt
            ?.albumInfo ?: return false
        // 来源需与当前播放的来源一致（Spotify按realSource是否包含spotify判断）才继续比较
        if (source == currentSongInfo.realSource
            || source == "ZentaliaSpotify" && currentSongInfo.realSource?.contains("spotify") == true
        ) {
            // Step type 5 compares ids by source: the iHeartRadio StationID, the Rhapsody TrackId,
            // or for a realSource containing "spotify" the id stored in AppConfig. If no branch
            // applies, control falls through to the realSongId check below.
            if (stepType == 5) {
                if (source == "iHeartRadio" && currentSongInfo is IHeartRadioAlbumInfo) {
                    return currentSongInfo.StationID == realId
                } else if (source == "Rhapsody" && currentSongInfo is RhapsodyAlbumInfo) {
                    return currentSongInfo.TrackId == realId
                } else if (currentSongInfo.realSource?.contains("spotify") == true) {
                    return AppConfig.currentSpotifyId == realId
                }
            } else if (stepType == 4) {
                // Step type 4 compares a source-specific field: the Deezer id, the vTuner
                // realSongId, the iHeartRadio StationID, the Rhapsody StationId (not TrackId as in
                // step 5) or the CalmRadio headerId.
                if (source == "Deezer") {
                    return realId == currentSongInfo.id
                } else if ((source == "Prime" || source == "SoundMachine")
                    && sourceTrackId == AppConfig.currentTrackId
                ) {
                    // For "Prime" and "SoundMachine" only a match returns here; on a mismatch the
                    // chain ends and the realSongId check below still runs.
                    return true
                } else if (source == "vTuner") {
                    return realId == currentSongInfo.realSongId
                } else if (source == "iHeartRadio" && currentSongInfo is IHeartRadioAlbumInfo) {
                    return currentSongInfo.StationID == realId
                } else if (source == "Rhapsody" && currentSongInfo is RhapsodyAlbumInfo) {
                    return currentSongInfo.StationId == realId
                } else if (source == "CalmRadio") {
                    return currentSongInfo.headerId == realId
                }
            }

            // This is the fallback for other step types and for cases the branches above did not
            // settle. Worked example: stepType 1, source "Qobuz", realId "42" and realSongId "42"
            // returns true.
            if (source == "newTuneIn") {
                return realId == currentSongInfo.realSongId
            } else {
                if (realId == currentSongInfo.realSongId) return true
            }
        }
        // Reached when the source differs from realSource, or when no id check matched.
        return false
    }

    /**
     * 获取vTuner歌单中的第一首歌曲
     */
    fun getFirstVTunerStation(musicList: VTunerLPPlayMusicList?): VTunerStationItem? {
        // Returns null when the list is null or empty; otherwise the first item is converted with
        // covert2VTunerItem.
        return musicList
            ?.list
            ?.firstOrNull()
            ?.covert2VTunerItem()
    }

    /**
     * 创建Rhapsody歌单
     */
    fun createRhapsodyList(item: LPPlayItem, searchUrl: String): LPPlayMusicList {
        val playList = LPPlayMusicList()
        playList.account = RhapsodyRequestAction.getAccount()
        // Uses the Napster header type; the header's title, id and type come from the item's
        // trackName, trackId and itemType.
        val header = NapsterPlayHeader()
        header.headTitle = item.trackName
        header.headId = item.trackId
        header.mediaSource = "Rhapsody"
        header.headType = item.itemType
        header.searchUrl = searchUrl
        playList.header = header
        // The list holds the given item object itself, so later changes to the item show up in the
        // playlist.
        val list = mutableListOf(item)
        playList.list = list
        return playList
    }

    /**
     * 创建Qobuz歌单
     */
    fun createQobuzListFromItem(playItem: LPPlayItem): LPPlayMusicList {
        val playList = LPPlayMusicList()
        playList.account = QobuzRequestAction.getAccount()
        val header = QobuzPlayHeader()
        header.mediaSource = "Qobuz"
        // Header type 5 is fixed here, and no title or search URL is set.
        header.headType = 5
        val items = mutableListOf<LPPlayItem>()
        // This changes the caller's item in place: its stepType becomes 1 before it is added.
        playItem.stepType = 1
        items.add(playItem)
        playList.header = header
        playList.list = items
        return playList
    }

    /**
     * 创建Qobuz歌单
     * @param data 数据源 可能是[QobuzNewReleasesItem], 可能是[QobuzPlaylistItem]
     * @param searchUrl QobuzItem的路由
     */
    fun createQobuzListFromObject(data: Any?, searchUrl: String): LPPlayMusicList {
        val playList = LPPlayMusicList()
        playList.account = QobuzRequestAction.getAccount()
        val header = QobuzPlayHeader()
        header.mediaSource = "Qobuz"
        // The search URL is set whatever the data type, even when no item is added below.
        header.searchUrl = searchUrl
        val items = ArrayList<LPPlayItem>()
        // A new-release item gives header type 2 with its title; a playlist item gives header type
        // 1 with its name. Any other object, or null, leaves an empty list with no title.
        if (data is QobuzNewReleasesItem) {
            header.headTitle = data.title
            header.headType = 2
            items.add(data.covert2PlayItem())
        } else if (data is QobuzPlaylistItem) {
            header.headTitle = data.name
            header.headType = 1
            items.add(data.covert2PlayItem())
        }
        playList.header = header
        playList.list = items
        return playList
    }

    /**
     * 创建Qobuz歌单
     * @param name 歌单的标题
     */
    fun createQobuzListByName(name: String): LPPlayMusicList {
        val playList = LPPlayMusicList()
        playList.account = QobuzRequestAction.getAccount()
        val header = QobuzPlayHeader()
        header.mediaSource = "Qobuz"
        // The name fills the title, head id, track name and track id. Worked example: "Jazz" gives
        // a header with title and id "Jazz" and one item with name and id "Jazz".
        header.headTitle = name
        header.headType = 0
        header.headId = name
        val items = ArrayList<LPPlayItem>()
        val item = LPPlayItem()
        item.trackName = name
        item.trackId = name
        // The single item uses step type 2, while the header uses type 0.
        item.stepType = 2
        items.add(item)
        playList.header = header
        playList.list = items
        return playList
    }

    /**
     * 创建vTuner歌单
     */
    fun createVTunerList(entity: VTunerStationItem?): LPPlayMusicList {
        val playMusicList = LPPlayMusicList()
        playMusicList.account = VTunerTokerItem.getInstance().account
        val header = LPPlayHeader()
        header.headTitle = entity?.StationName
        header.mediaSource = "vTuner"
        // The header is marked as a network station with type 4.
        header.mediaType = "STATION-NETWORK"
        header.headType = 4
        playMusicList.header = header
        val list = ArrayList<LPPlayItem?>()
        // A null station still adds one element, a null item, next to a null header title.
        list.add(entity?.covert2PlayItem())
        playMusicList.list = list

        return playMusicList
    }
}
