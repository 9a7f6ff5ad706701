/*
 * View holders of recycler list rows that pass a tap on the whole row to an ItemClickListener; the
 * subclasses differ only in whether their constructor takes a listener or passes null.
 */
package com.dralabex.recycler.holder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dralabex.recycler.listener.ItemClickListener
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder

/** A row of a recycler list made by HolderFactory: a tap on it goes to the listener, when there is one. */
open class ItemHolder(
    protected val fragment: Fragment?,
    itemView: View,
    protected val itemClickListener: ItemClickListener?
) : LPViewHolder(itemView) {
    init {
        // With no listener, no click handler is set and the row keeps its layout's click
        // behaviour.
        if (itemClickListener != null) {
            itemView.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(view, position)
                }
            }
        }
    }
}

/**
 * These three holders always pass null, so their rows never report a tap through
 * ItemClickListener.
 */
class GalleryHolder(fragment: Fragment?, itemView: View) : ItemHolder(fragment, itemView, null)

class HorizontalGalleryHolder(fragment: Fragment?, itemView: View) : ItemHolder(fragment, itemView, null)

class HomeListHolder(fragment: Fragment?, itemView: View) : ItemHolder(fragment, itemView, null)

class AlbumHolder(fragment: Fragment?, itemView: View, listener: ItemClickListener?) : ItemHolder(fragment, itemView, listener)

class EpisodeListHolder(fragment: Fragment?, itemView: View, listener: ItemClickListener?) : ItemHolder(fragment, itemView, listener)

class NormalListHolder(fragment: Fragment?, itemView: View, listener: ItemClickListener?) : ItemHolder(fragment, itemView, listener)

class SearchHistoryHolder(fragment: Fragment?, itemView: View, listener: ItemClickListener?) : ItemHolder(fragment, itemView, listener)
