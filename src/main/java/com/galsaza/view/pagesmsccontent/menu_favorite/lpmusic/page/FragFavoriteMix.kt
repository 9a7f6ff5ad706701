/*
 * Shows one category of favorites as a list. initView finds the views and attaches a
 * FavoriteAdapter through a WrapperAdapter. loadData sets the title and asks LPMSFavoriteManager
 * for the favorites of favoriteType, and the callback's result is applied to the adapter on the
 * main thread. A failed load goes through the same path with null. Media-info notifications about
 * the queue, the track source or metadata only redraw the rows already loaded and fetch nothing
 * new.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import config.AppConfig
import com.common.dialog.DialogUtil
import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import com.skin.SkinResources
import com.galsaza.action.lpmusiclibrary.LPMSFavoriteManager
import com.galsaza.action.lpmusiclibrary.callback.FavoriteCallback
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import com.galsaza.view.pagesmsccontent.menu_favorite.adapter.FavoriteViewFactory
import com.galsaza.view.pagesmsccontent.menu_favorite.list.data.FavoriteAdapter

/**
 * Lists the favorites of favoriteType. setCategory and setTitle take effect only if they
 * are called before loadData reads them; otherwise the type is 0 and the title is "0".
 */
open class FragFavoriteMix : BaseFragment(), LPDeviceMediaInfoObservable {
    private var backButton: View? = null
    private var titleView: TextView? = null
    private var recyclerView: LPRecyclerView? = null
    private var emptyView: View? = null
    private var adapter: FavoriteAdapter? = null
    private var recyclerAdapter: WrapperAdapter? = null

    private var favoriteType = 0
    private var titleText: String = "0"
    /**
     * Used so that adapter and view changes from the favorites callback run on the UI thread,
     * whatever thread the callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadData() {
        titleView?.text = titleText
        loadFavorites()
    }

    override fun initData() {
        // Besides navigating back, MusicContentPagersActivity closes its content page for the menu.
        backButton?.setOnClickListener {
            activity?.let {
                FragmentNavigator.goBack(it)
                if (it is MusicContentPagersActivity) {
                    it.closeContentPage(true)
                }
            }
        }
    }

    override fun initView() {
        backButton = rootView.findViewById(com.galsaza.omnia.R.id.favorite_header_back)
        titleView = rootView.findViewById(com.galsaza.omnia.R.id.favorite_header_title)
        recyclerView = rootView.findViewById(com.galsaza.omnia.R.id.favorite_mix_list)
        (rootView.findViewById(com.galsaza.omnia.R.id.favorite_mix_empty_tips1) as TextView).text =
            SkinResources.getString("NewFavorite_Play_some_music_first")
        (rootView.findViewById(com.galsaza.omnia.R.id.favorite_mix_empty_tips2) as TextView).text =
            SkinResources.getString("NewFavorite_Your_favorite_song__playlist__station_will_show_here")
        emptyView = rootView.findViewById(com.galsaza.omnia.R.id.favorite_mix_list_empty)

        // This fragment goes to the factory, which hands it to each holder.
        adapter = FavoriteAdapter(FavoriteViewFactory(this), "Mix List")
        recyclerAdapter = WrapperAdapter(adapter)
        // RecyclerView Setting
        recyclerView?.layoutManager = LinearLayoutManager(AppConfig.context)
        // The wrapper, not the inner adapter, is attached, so refreshes are sent to the wrapper.
        recyclerView?.adapter = recyclerAdapter
        // Paging and pull-to-refresh are off, so the list changes only through loadFavorites.
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setPullRefreshEnabled(false)
    }

    private fun loadFavorites() {
        // The loading dialog is dismissed in onFavoritesLoaded after both success and failure.
        DialogUtil.showLoading(activity, 15000)
        LPMSFavoriteManager.loadFavorites(favoriteType, object : FavoriteCallback {
            override fun onResult(playList: LPPlayMusicList?) {
                onFavoritesLoaded(playList)
            }

            override fun fail(e: Exception?) {
                // Passing null makes failure go through the same dismiss, reset and empty-check
                // path as success.
                onFavoritesLoaded(null)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onFavoritesLoaded(playList: LPPlayMusicList?) {
        mainHandler.post {
            DialogUtil.dismissLoading(activity)
            adapter?.setData(playList)
            // This is a full refresh through the wrapper after the data has been replaced.
            recyclerAdapter?.notifyDataSetChanged()
            // If adapter is null, itemCount is null, which is not 0, so the empty view is hidden
            // rather than shown.
            if (adapter?.itemCount == 0) {
                emptyView?.visibility = View.VISIBLE
            } else {
                emptyView?.visibility = View.GONE
            }
        }
    }

    fun setCategory(favoriteType: Int) {
        this.favoriteType = favoriteType
    }

    fun setTitle(titleText: String) {
        this.titleText = titleText
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        // Any other notification type is ignored.
        if (notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED || notification.type == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.type == LPNotificationType.META_DATA_CHANGED) {

            // The notification may arrive off the UI thread, so the refresh is sent to the UI
            // thread. It only rebinds the existing rows.
            DialogUtil.runOnUiThread { recyclerAdapter?.notifyDataSetChanged() }
        }
    }

    override fun getLayoutId(): Int {
        return com.galsaza.omnia.R.layout.frag_favorite_mix
    }
}
