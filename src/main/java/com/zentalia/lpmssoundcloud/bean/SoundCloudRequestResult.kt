package com.zentalia.lpmssoundcloud.bean

/**
 * An answer of SoundCloud's item requests (SoundCloudApi.getItemDetail): its entries, each with
 * its kind (tracks, playlists, artists, albums) and whether the user likes it.
 */
class SoundCloudRequestResult {
    var collection: MutableList<Entry>? = null

    class Entry {
        var id: String? = null
        var kind: String? = null
        var title: String? = null
        var name: String? = null
        var artist: String? = null
        var artistId: String? = null
        var album: String? = null
        var image: String? = null
        var url: String? = null
        var duration: Long = 0
        var liked: Boolean = false
    }

    /**
     * The entry at index as a play item (null when there is none), its path under parentPath; the
     * result is the answer it comes from.
     */
    fun getSoundCloudPlayItem(index: Int, parentPath: String?, result: SoundCloudRequestResult?): SoundCloudPlayItem? {
        val entry = result?.collection?.getOrNull(index) ?: return null
        val item = SoundCloudPlayItem()
        item.trackId = entry.id
        item.trackName = entry.title ?: entry.name
        item.trackArtist = entry.artist
        item.artistId = entry.artistId
        item.albumName = entry.album
        item.trackImage = entry.image
        item.trackUrl = entry.url
        item.trackDuration = entry.duration * 1000
        item.itemType = SoundCloudPlayItem.typeOf(entry.kind)
        item.isLiked = entry.liked
        item.path = (parentPath ?: "") + "/" + entry.kind + "/" + entry.id
        item.position = index
        return item
    }
}
