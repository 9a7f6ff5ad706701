/*
 * Adapts the Tidal service to the shared music library interface with paged favorites.
 * loadFavorites validates the category, stores it in favoriteType and requests the first 50
 * entries from offset 0; loadMore repeats the request from nextPageOffset with the stored type.
 * Both listeners save the next offset from a TidalHeader, and hasMore reports more pages while
 * that offset is non-zero, so loadFavorites has to run before loadMore. Both fields live in the
 * single shared instance, so paging is tracked for one category at a time.
 */
package com.galsaza.action.lpmusiclibrary.tidal

import com.zentalia.lpmstidal.bean.TidalFavoriteResult
import com.zentalia.lpmstidal.bean.TidalHeader
import com.lpms.tidal.LPMSTidalManager
import com.lpms.tidal.callback.TidalFavoriteListener
import com.galsaza.action.lpmusiclibrary.BaseMusicLibrary
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback
import com.galsaza.app.WAApplication

class TidalLibrary private constructor() : BaseMusicLibrary() {
    /**
     * Offset of the next page as reported by the last response; 0 means no further page is known.
     */
    private var nextPageOffset = 0
    /**
     * Category used by loadMore; it starts at 5 and is replaced by each accepted loadFavorites
     * call.
     */
    private var favoriteType = 5

    override fun loadFavorites(
        type: Int,
        callback: LibraryCallback
    ) {
        // Accepts categories 3, 1, 2 and 5; other values fail before favoriteType is changed.
        val typeArray = arrayOf(3, 1, 2, 5)
        if (!typeArray.contains(type)) {
            callback.onFailure(Exception("error type"))
        } else {
            // Stored before the request so that a later loadMore asks for the same category.
            favoriteType = type
            LPMSTidalManager.getInstance().loadFavorites(
                0,
                50,
                WAApplication.instance.applicationContext,
                object : TidalFavoriteListener {
                    override fun onResult(result: TidalFavoriteResult?) {
                        if (result == null) {
                            fail(Exception("error result"))
                        } else {
                            val list = result.getResultByType(type)
                            if (list == null) {
                                fail(Exception("error result"))
                            } else {
                                val header = list.header
                                // Only a TidalHeader carries the next offset; with a null or other
                                // header the previous offset stays, and hasMore keeps its earlier
                                // answer.
                                if (header != null && header is TidalHeader) {
                                    setNextPageOffset(header.getNextPageOffset())
                                }
                                callback.onSuccess(list)
                            }
                        }
                    }

                    fun fail(e: Exception?) {
                        callback.onFailure(e)
                    }
                },
                type
            )
        }
    }

    /**
     * The request type is read when loadMore is called, but the filter reads getFavoriteType()
     * only when the result arrives, so a loadFavorites call in between changes which list is
     * taken.
     */
    override fun loadMore(callback: LibraryCallback) {
        LPMSTidalManager.getInstance().loadFavorites(
            nextPageOffset,
            50,
            WAApplication.instance.getApplicationContext(),
            object : TidalFavoriteListener {
                override fun onResult(result: TidalFavoriteResult?) {
                    if (result == null) {
                        fail(Exception("error result"))
                    } else {
                        val list = result.getResultByType(getFavoriteType())
                        if (list == null) {
                            fail(Exception("error result"))
                        } else {
                            val header = list.header
                            if (header != null && header is TidalHeader) {
                                setNextPageOffset(header.getNextPageOffset())
                            }

                            callback.onSuccess(list)
                        }
                    }
                }

                fun fail(e: Exception?) {
                    callback.onFailure(e)
                }
            },
            favoriteType
        )
    }

    override fun hasMore(): Boolean {
        // For example, a header reporting offset 50 makes this true and one reporting 0 makes it
        // false.
        return nextPageOffset != 0
    }

    fun setNextPageOffset(nextPageOffset: Int) {
        this.nextPageOffset = nextPageOffset
    }

    fun getFavoriteType(): Int {
        return favoriteType
    }

    companion object {
        private val instance = TidalLibrary()
        fun getInstance(): TidalLibrary {
            return instance
        }
    }
}
