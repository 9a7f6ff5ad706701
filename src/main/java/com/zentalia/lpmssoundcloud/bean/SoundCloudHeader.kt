package com.zentalia.lpmssoundcloud.bean

import com.zentalia.lpmdpkit.bean.LPPlayHeader

/** The header of a SoundCloud list, with the entry the list belongs to (its father item). */
open class SoundCloudHeader : LPPlayHeader() {
    private var fatherItem: SoundCloudPlayItem? = null

    init {
        mediaSource = "SoundCloud"
    }

    fun getFatherItem(): SoundCloudPlayItem? = fatherItem

    fun setFatherItem(item: SoundCloudPlayItem?) {
        fatherItem = item
    }

    /** A copy of the header, for a list made from this one. */
    fun cloneHeader(): SoundCloudHeader {
        val copy = SoundCloudHeader()
        copy.headTitle = headTitle
        copy.headId = headId
        copy.mediaType = mediaType
        copy.quality = quality
        copy.headType = headType
        copy.imageUrl = imageUrl
        copy.searchUrl = searchUrl
        copy.setFatherItem(fatherItem)
        return copy
    }
}
