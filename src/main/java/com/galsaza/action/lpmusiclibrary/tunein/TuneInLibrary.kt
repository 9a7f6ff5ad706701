/*
 * Adapts the TuneIn service to the shared music library interface. loadFavorites accepts
 * categories 3, 7, 4 and 8 and asks TuneInManager for the favorites, and TuneInFavoriteCallback
 * selects the list for the requested category and forwards it, or an error, to the
 * LibraryCallback. No paging is offered.
 */
package com.galsaza.action.lpmusiclibrary.tunein

import com.zentalia.linkplaytuneinsdk.bean.TuneInFavoriteResult
import com.zentalia.tunein.TuneInManager
import com.tunein.callback.FavoriteCallback as TuneInFavoriteListener
import com.galsaza.action.lpmusiclibrary.BaseMusicLibrary
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback

class TuneInLibrary private constructor() : BaseMusicLibrary() {
    override fun loadFavorites(type:Int, callback: LibraryCallback) {
        // Any other type fails at once without a request.
        val typeArray = arrayOf(3, 7, 4, 8)
        if(!typeArray.contains(type)) {
            callback.onFailure(Exception("error type"))
        } else {
            TuneInManager.getInstance().loadFavorites(TuneInFavoriteCallback(type, callback))
        }
    }

    override fun hasMore(): Boolean {
        return false
    }

    /**
     * A null result and a result without the requested category both go through onError, so
     * callers see either onSuccess with a list or onFailure.
     */
    class TuneInFavoriteCallback(val type:Int,val callback: LibraryCallback) : TuneInFavoriteListener {
        override fun onFavoriteResult(result: TuneInFavoriteResult?) {
            if(result == null) {
                onError(Exception("error result"))
            } else {
                val list = result.getResultByType(type)
                if(list == null) {
                    onError(Exception("error result"))
                } else {
                    callback.onSuccess(list)
                }
            }
        }

        override fun onError(e: Exception?) {
            callback.onFailure(e)
        }

    }

    companion object {
        private val instance = TuneInLibrary()
        fun getInstance(): TuneInLibrary {
            return instance
        }
    }
}
