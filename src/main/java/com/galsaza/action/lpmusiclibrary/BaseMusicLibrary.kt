package com.galsaza.action.lpmusiclibrary

import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback

/**
 * A service's favourite library, loaded page by page: the first page of one favourite type, then
 * further pages while there are more.
 */
abstract class BaseMusicLibrary {
    abstract fun loadFavorites(type: Int, callback: LibraryCallback)

    /** The next page; a library whose favourites come in one answer has none. */
    open fun loadMore(callback: LibraryCallback) {
        callback.onFailure(Exception("no more pages"))
    }

    abstract fun hasMore(): Boolean
}
