/*
 * Maps a section name to a recycler view type and builds the holder for that type, implementing
 * the LPViewHolderFactory contract. getItemViewType turns a name into a ViewTypes constant, and
 * createViewHolder turns that constant back into a holder. Each holder gets the shared fragment;
 * four of the seven holder kinds also get the shared click listener. The two when-blocks must stay
 * paired: a type added to only one of them ends up as the default list type or as an AlbumHolder.
 */
package com.dralabex.recycler.factory

import android.view.View
import androidx.fragment.app.Fragment
import com.zentalia.lpmsrecyclerview.factory.LPViewHolderFactory
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder
import com.dralabex.recycler.ViewTypes
import com.dralabex.recycler.holder.AlbumHolder
import com.dralabex.recycler.holder.EpisodeListHolder
import com.dralabex.recycler.holder.GalleryHolder
import com.dralabex.recycler.holder.HomeListHolder
import com.dralabex.recycler.holder.HorizontalGalleryHolder
import com.dralabex.recycler.holder.NormalListHolder
import com.dralabex.recycler.holder.SearchHistoryHolder
import com.dralabex.recycler.listener.ItemClickListener

/**
 * Both constructor values may be null and are passed unchanged into the holders, so one factory
 * serves every row of a list.
 */
class HolderFactory(
    private val fragment: Fragment?,
    private val itemClickListener: ItemClickListener?
) : LPViewHolderFactory {

    /**
     * Matching ignores case, so "gallery" and "GALLERY" both give ViewTypes.gallery; a null name
     * or an unknown one such as "Grid" falls through to ViewTypes.default_list.
     */
    override fun getItemViewType(sourceName: String?): Int {
        return when {
            "Gallery".equals(sourceName, true) -> {
                ViewTypes.gallery
            }
            "Horizontal Gallery".equals(sourceName, true) -> {
                ViewTypes.horizontal_gallery
            }
            "Episode List".equals(sourceName, true) -> {
                ViewTypes.episode_list
            }
            "Normal List".equals(sourceName, true) -> {
                ViewTypes.normal_list
            }
            "Search History".equals(sourceName, true) -> {
                ViewTypes.search_history
            }
            "Home List".equals(sourceName, true) -> {
                ViewTypes.home_list
            }
            else -> ViewTypes.default_list
        }
    }

    /**
     * The holder is chosen by the type getItemViewType produced; default_list and any value not
     * listed reach the else branch and become an AlbumHolder.
     */
    override fun createViewHolder(itemView: View, viewType: Int): LPViewHolder {
        return when (viewType) {
            ViewTypes.gallery -> {
                GalleryHolder(fragment, itemView)
            }
            ViewTypes.horizontal_gallery -> {
                HorizontalGalleryHolder(fragment, itemView)
            }
            ViewTypes.episode_list -> {
                // Episode, normal, search-history and album holders receive the click listener;
                // gallery, horizontal gallery and home list holders get only the fragment and the
                // view.
                EpisodeListHolder(fragment, itemView, itemClickListener)
            }
            ViewTypes.normal_list -> {
                NormalListHolder(fragment, itemView, itemClickListener)
            }
            ViewTypes.search_history -> {
                SearchHistoryHolder(fragment, itemView, itemClickListener)
            }
            ViewTypes.home_list -> {
                HomeListHolder(fragment, itemView)
            }
            else -> {
                AlbumHolder(fragment, itemView, itemClickListener)
            }
        }
    }
}
