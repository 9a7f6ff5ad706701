package com.zentalia.lpmsdeezer.bean

import com.zentalia.lpmdpkit.bean.LPPlayItem

/**
 * An entry of a Deezer2 page (the device's Deezer through its browse API): a track, album, artist,
 * playlist, radio, folder or one of a track's actions. itemType: 0 folder, 1 album, 2 artist,
 * 3 radio, 4 program, 5 track, 6 playlist.
 */
class LPDeezerPlayItem : LPPlayItem() {
    /** the address of this entry's own page (or of the action it runs) */
    var path: String? = null
    /** the flow entry: played from the home page's header */
    var isFlow = false
    /** an entry whose page is a row of tabs (each tab a list) */
    var isRadioGroup = false
    /** the user's library folder */
    var isMyLibrary = false
    /** a page of the user's own collection (favourites, own playlists): its rows can be removed */
    var isCollectionItem = false
    var isGenre = false
    /** a section of a detail page that holds the tracks */
    var isContentTracks = false
    /** for an action entry: whether it is on (a collected track) */
    var isStatus = false
    /** place of the entry in its list */
    var position = 0
    private var playlistRemove: LPDeezerPlayItem? = null
    private var collection: LPDeezerPlayItem? = null
    private var playlistInsert: LPDeezerPlayItem? = null
    private var artist: LPDeezerPlayItem? = null
    private var album: LPDeezerPlayItem? = null

    fun showRadioGroup(): Boolean = isRadioGroup

    fun getPlaylistRemove(): LPDeezerPlayItem? = playlistRemove

    fun getCollection(): LPDeezerPlayItem? = collection

    fun getPlaylistInsert(): LPDeezerPlayItem? = playlistInsert

    fun getArtist(): LPDeezerPlayItem? = artist

    fun getAlbum(): LPDeezerPlayItem? = album

    fun cloneItem(): LPDeezerPlayItem {
        val copy = LPDeezerPlayItem()
        copy.trackId = trackId
        copy.trackName = trackName
        copy.trackArtist = trackArtist
        copy.artistId = artistId
        copy.albumName = albumName
        copy.albumId = albumId
        copy.trackImage = trackImage
        copy.trackUrl = trackUrl
        copy.trackDuration = trackDuration
        copy.itemType = itemType
        copy.stepType = stepType
        copy.path = path
        copy.isFlow = isFlow
        copy.isRadioGroup = isRadioGroup
        copy.isMyLibrary = isMyLibrary
        copy.isCollectionItem = isCollectionItem
        copy.isGenre = isGenre
        copy.isContentTracks = isContentTracks
        copy.isStatus = isStatus
        copy.position = position
        copy.playlistRemove = playlistRemove
        copy.collection = collection
        copy.playlistInsert = playlistInsert
        copy.artist = artist
        copy.album = album
        return copy
    }

    companion object {
        private val TYPES = mapOf(
            "album" to 1, "artist" to 2, "radio" to 3, "program" to 4, "track" to 5, "playlist" to 6
        )

        /** From an entry of the browse API's answer. */
        fun fromEntry(entry: DeezerResult.Entry, position: Int): LPDeezerPlayItem {
            val item = LPDeezerPlayItem()
            item.trackId = entry.id
            item.trackName = entry.title
            item.trackArtist = entry.artist
            item.artistId = entry.artistId
            item.albumName = entry.album
            item.albumId = entry.albumId
            item.trackImage = entry.image
            item.trackUrl = entry.url
            item.path = entry.url
            item.trackDuration = entry.duration
            item.itemType = TYPES[entry.type] ?: 0
            item.isFlow = "flow" == entry.type
            item.isRadioGroup = "tabs" == entry.type
            item.isMyLibrary = "library" == entry.type
            item.isGenre = "genre" == entry.type
            item.isCollectionItem = entry.collection
            item.isContentTracks = entry.contentTracks
            item.position = position
            entry.actions?.forEach { action ->
                val actionItem = LPDeezerPlayItem()
                actionItem.trackId = action.id
                actionItem.trackName = action.title
                actionItem.path = action.url
                actionItem.isStatus = action.status
                when (action.id) {
                    "playlist.remove" -> item.playlistRemove = actionItem
                    "favorite.insert", "favorite.remove" -> item.collection = actionItem
                    "playlist.insert" -> item.playlistInsert = actionItem
                    "artist" -> item.artist = actionItem.apply { itemType = 2; trackUrl = action.url }
                    "album" -> item.album = actionItem.apply { itemType = 1; trackUrl = action.url }
                }
            }
            return item
        }
    }
}
