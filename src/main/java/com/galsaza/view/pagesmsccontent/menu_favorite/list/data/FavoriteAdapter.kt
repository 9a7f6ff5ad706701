package com.galsaza.view.pagesmsccontent.menu_favorite.list.data

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.view.pagesmsccontent.menu_favorite.list.holder.HolderBase
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.factory.LPViewHolderFactory
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder

/**
 * The rows of a favourites list: one per item of the list set with setData, all of itemType's
 * view type (a layout id, which the factory's holder is made for).
 */
class FavoriteAdapter(private val factory: LPViewHolderFactory, private val itemType: String) :
    RecyclerView.Adapter<LPViewHolder>() {

    private var playList: LPPlayMusicList? = null

    fun setData(playList: LPPlayMusicList?) {
        this.playList = playList
    }

    override fun getItemCount(): Int = playList?.list?.size ?: 0

    override fun getItemViewType(position: Int): Int = factory.getItemViewType(itemType)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LPViewHolder =
        factory.createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), viewType)

    override fun onBindViewHolder(holder: LPViewHolder, position: Int) {
        val list = playList ?: return
        (holder as? HolderBase)?.bind(list, position)
    }
}
