package com.zentalia.lpmssoundcloud.bean

import com.zentalia.lpmdpkit.bean.LPPlayItem

/**
 * A SoundCloud entry (track, album, artist, playlist): its item type (1 playlist, 2 artist,
 * 3 album, 5 track), whether the user likes it or owns it (a playlist of the user's own), its
 * place in the list it came in and that list's path.
 */
open class SoundCloudPlayItem : LPPlayItem() {
    var isLiked = false
    var isMyPlaylist = false
    var path: String? = null
    var position = 0

    /** The entry as SoundCloud names it: soundcloud:<kind>:<id>. */
    val urn: String?
        get() = if (trackId == null) null else "soundcloud:" + kindOf(itemType) + ":" + trackId

    /** The entry's artist as an artist entry, or null without an artist id. */
    val artist: SoundCloudPlayItem?
        get() {
            if (artistId.isNullOrEmpty() || artistId == "0") return null
            val artist = SoundCloudPlayItem()
            artist.itemType = 2
            artist.trackId = artistId
            artist.trackName = trackArtist
            return artist
        }

    /** A copy of the entry (the list it goes into is then changed on its own). */
    fun cloneItem(): SoundCloudPlayItem {
        val copy = SoundCloudPlayItem()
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
        copy.isLiked = isLiked
        copy.isMyPlaylist = isMyPlaylist
        copy.path = path
        copy.position = position
        return copy
    }

    companion object {
        /** The API's kind of an item type: playlists, artists, albums, else tracks. */
        @JvmStatic
        fun kindOf(itemType: Int): String = when (itemType) {
            1 -> "playlists"
            2 -> "artists"
            3 -> "albums"
            else -> "tracks"
        }

        @JvmStatic
        fun typeOf(kind: String?): Int = when (kind) {
            "playlists" -> 1
            "artists" -> 2
            "albums" -> 3
            else -> 5
        }
    }
}
