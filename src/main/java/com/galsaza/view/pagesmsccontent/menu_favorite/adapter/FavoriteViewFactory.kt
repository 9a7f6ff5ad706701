/*
 * Maps favorite item type strings to layout ids, and layout ids back to view holders, so the
 * list's view type is the layout resource itself. Any unrecognized string or view type falls back
 * to the mix layout and FavoriteMixHolder.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.adapter

import android.view.View
import androidx.fragment.app.Fragment
import com.zentalia.lpmsrecyclerview.factory.LPViewHolderFactory
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.menu_favorite.list.holder.FavoriteMixHolder
import com.galsaza.view.pagesmsccontent.menu_favorite.list.holder.FavoriteNormalHolder

/**
 * The fragment is passed unchanged to every holder this factory creates.
 */
class FavoriteViewFactory(private val fragment: Fragment?) : LPViewHolderFactory {

    override fun createViewHolder(itemView: View, viewType: Int): LPViewHolder {
        return when (viewType) {
            R.layout.item_favorite_normal -> FavoriteNormalHolder(fragment, itemView)
            R.layout.item_favorite_mix -> FavoriteMixHolder(fragment, itemView)
            else -> FavoriteMixHolder(fragment, itemView)
        }
    }

    /**
     * For example, "Normal List" yields item_favorite_normal, which createViewHolder turns into
     * FavoriteNormalHolder, while null yields the mix layout.
     */
    override fun getItemViewType(itemType: String?): Int {
        return when (itemType) {
            "Normal List" -> R.layout.item_favorite_normal
            "Mix List" -> R.layout.item_favorite_mix
            else -> R.layout.item_favorite_mix
        }
    }

    companion object {
    }
}
