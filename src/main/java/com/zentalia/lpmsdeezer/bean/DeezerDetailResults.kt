/*
 * Gathers the music lists of a detail page as separate requests answer and hands them to the
 * callback in one batch. Callers register each expected section with addItem before any result
 * arrives, because the number of registered keys is the count that handlerResult waits for. Both
 * methods are synchronized, so calls from several threads share one counter and one map.
 */
package com.zentalia.lpmsdeezer.bean

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.dralabex.deezer.callback.MusicListCallback
import java.util.LinkedHashMap

class DeezerDetailResults {
    /**
     * Kept in insertion order, which is the order sections are delivered in; its size is the
     * number of results awaited.
     */
    private val results = LinkedHashMap<String, LPPlayMusicList>()
    /**
     * A list whose father item has content tracks is kept here, apart from the map.
     */
    private var trackMusicList: LPPlayMusicList? = null
    var mixMusicList: LPPlayMusicList? = null
    @Synchronized
    fun addItem(key: String) {
        results[key] = LPPlayMusicList()

    }

    @Synchronized
    fun handlerResult(musicList: LPPlayMusicList?, callback: MusicListCallback?) {
        // Every call counts, even one with a null list or a header of another type, so a failed
        // request still moves the batch toward delivery.
        ++resultsCount
        if (musicList != null && musicList.header != null && musicList.header is LPDeezerHeader) {
            val header = musicList.header as LPDeezerHeader
            val fatherItem: LPDeezerPlayItem? = header.fatherItem
            if (fatherItem != null) {
                if (fatherItem.isContentTracks) {
                    trackMusicList = musicList
                } else {
                    try {
                        // Replaces the placeholder of a registered name; a name that was never
                        // registered adds a new key and raises the count needed.
                        results[fatherItem.trackName] = musicList
                    } catch (e: Exception) {
                    }

                }
            }
        }

        // Deliver the lists once every requested section has reported back
        if (resultsCount >= results.size) {
            // With three sections registered, the third call gives 3 >= 3 and the batch goes out
            // as the mix list, then the tracks, then the sections in registration order.
            val resultList: MutableList<LPPlayMusicList?> = ArrayList<LPPlayMusicList?>()
            if (mixMusicList != null) {
                resultList.add(mixMusicList)
            }

            if (trackMusicList != null) {
                // Only the first ten tracks are kept
                trackMusicList!!.list = trackMusicList!!.list?.take(10)
                resultList.add(trackMusicList)
            }

            for ((_, value) in results) {
                if (value.header != null) {
                    resultList.add(value)
                }
            }

            if (callback != null) {
                callback.onSuccess(resultList)
            }
        }

    }
    private var resultsCount = 0
}
