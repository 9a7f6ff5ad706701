package com.galsaza.view.pagesmsccontent.menu_favorite.list.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList
import com.galsaza.action.lpmusiclibrary.FavoriteMixItem
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoritePlaylistDetails
import com.galsaza.view.pagesmsccontent.menu_favorite.playback.PlayRouter
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.holder.LPViewHolder
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader
import config.AppConfig

/**
 * A favourite's row: its image, title and subtitle (the layout may lack the image). A tap plays
 * or opens the favourite through PlayRouter, which dispatches by its service; "more" shows its
 * service's popup or page. One of the user's own playlists opens its details page.
 */
abstract class HolderBase(protected val fragment: Fragment?, itemView: View) : LPViewHolder(itemView) {
    private val icon: ImageView? = itemView.findViewById(R.id.favorite_item_icon)
    private val title: TextView? = itemView.findViewById(R.id.favorite_item_title)
    private val subtitle: TextView? = itemView.findViewById(R.id.favorite_item_subtitle)
    private val more: View? = itemView.findViewById(R.id.favorite_item_more)

    open fun bind(playList: LPPlayMusicList, position: Int) {
        val item = playList.list[position]
        title?.text = item.trackName
        subtitle?.text = item.trackArtist
        subtitle?.visibility = if (item.trackArtist.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (icon != null) {
            ImageLoader.loadImage(AppConfig.context, icon, item.trackImage, R.mipmap.lpms_playlist_default, null)
        }
        val saved = (item as? FavoriteMixItem)?.musicList
        val serviceList = (item as? FavoriteMixItem)?.serviceList
        val ownPlaylist = (item as? FavoriteMixItem)?.ownPlaylist
        itemView.setOnClickListener {
            if (ownPlaylist != null) {
                // one of the user's own playlists: its details page (header, songs, shuffle)
                val details = FragFavoritePlaylistDetails()
                details.setContentBean(ownPlaylist)
                FragmentNavigator.addFragment(fragment?.activity, R.id.vfrag, details, true)
            } else if (!routed(serviceList, true) && saved != null) {
                AppConfig.navigator?.openMusicList(fragment?.activity, saved, saved.header?.headTitle ?: "")
            }
        }
        more?.visibility = if (ownPlaylist != null) View.GONE else View.VISIBLE
        more?.setOnClickListener {
            if (!routed(serviceList, false) && saved != null) {
                AppConfig.navigator?.showOptionsDialog(fragment, saved)
            }
        }
    }

    /**
     * Hands the favourite, read back with its service's own header and items, to PlayRouter, which
     * plays it through its service or opens its service's popup or page; false when the favourite
     * has no such list (the navigator takes it then).
     */
    private fun routed(serviceList: BaseLPPlayMusicList?, play: Boolean): Boolean {
        val header = serviceList?.header ?: return false
        val account = serviceList.account ?: return false
        val items = serviceList.list
        if (items.isNullOrEmpty()) return false
        val index = if (serviceList.index in items.indices) serviceList.index else 0
        if (play) {
            PlayRouter.playFromSource(header, items[index], account, index, fragment)
        } else {
            PlayRouter.openFromSource(header, items[index], index, fragment)
        }
        return true
    }
}
