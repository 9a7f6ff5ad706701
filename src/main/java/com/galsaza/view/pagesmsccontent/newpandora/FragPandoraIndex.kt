/*
 * Shows Pandora playlists in a two-column grid that reloads through a pull-to-refresh cycle.
 * initView binds the views and wraps a PandoraAdapter in a WrapperAdapter, which is what the
 * recycler view displays. initData wires the back, settings and refresh listeners, and loadData
 * then starts a refresh whose listener calls fetchPandoraList. The playlist callback, on success
 * or error, ends in onPlaylistsLoaded, which posts to the main looper to finish the refresh, swap
 * the data and toggle the empty tip. Media notifications post redraws of the same wrapper adapter.
 */
package com.galsaza.view.pagesmsccontent.newpandora

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import config.AppConfig
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener
import com.galsaza.action.account.pandora.PandoraActions
import com.galsaza.action.account.pandora.callback.PlaylistCallback
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.newpandora.adapter.PandoraAdapter

open class FragPandoraIndex : FragPandoraBase() {

    private var backView: View? = null
    private var settingButton: View? = null
    private var titleView: TextView? = null
    private var recyclerView: LPRecyclerView? = null

    private var adapter: PandoraAdapter? = null
    /**
     * The wrapper, not adapter, is set on the recycler view, so change notifications in this class
     * go to it.
     */
    private var headerAdapter: WrapperAdapter? = null

    companion object {
        @JvmStatic
        fun start(act: FragmentActivity?, parent: RootFragment?, resId: Int) {
            val fragment = FragPandoraIndex()
            fragment.setRemovable(true)
            parent?.setBaseFragment(fragment)
            FragmentUtils.addFragment(act, parent, resId, !AppConfig.isTablet)
        }
    }

    /**
     * Bound to the main looper so callbacks that arrive on other threads can post their UI work
     * here.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * fetch pandora playlists
     */
    private fun fetchPandoraList() {
        // Both outcomes feed onPlaylistsLoaded, and an error is passed on as null, so a failed
        // fetch still reaches the same completion path that ends the refresh.
        PandoraActions.Service.loadPlaylists(object : PlaylistCallback {
            override fun onSuccess(playLists: List<LPPlayMusicList?>?) {
                onPlaylistsLoaded(playLists)
            }

            override fun onError(error: Exception?) {
                onPlaylistsLoaded(null)
            }
        })
    }

    override fun loadData() {
        // Does not fetch directly; it relies on refresh() invoking the OnRefreshListener
        // registered in initData, which then calls fetchPandoraList.
        recyclerView?.refresh()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        backView?.setOnClickListener {
            // Closes parentFragment, the container that holds this page, rather than this fragment
            // alone.
            AppConfig.navigator?.closeFragment(this.parentFragment)
        }

        settingButton?.setOnClickListener {
            // Settings open as a child of the same parent fragment, stacked over the index page.
            FragmentUtils.addChildFragment(
                parentFragment,
                FragPandoraSetting(),
                true
            )
        }

        recyclerView?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                fetchPandoraList()
            }
        })
    }

    override fun initView() {
        backView = rootView.findViewById(R.id.pandora_header_back)
        titleView = rootView.findViewById(R.id.pandora_header_title)
        settingButton = rootView.findViewById(R.id.pandora_setting_btn)
        recyclerView = rootView.findViewById(R.id.frag_pandora_index_rv)
        // empty text
        setTipView(rootView.findViewById(R.id.empty_dec))

        // list content adapter
        adapter = PandoraAdapter(parentFragment)
        headerAdapter = WrapperAdapter(adapter)
        recyclerView?.let {
            it.layoutManager = GridLayoutManager(AppConfig.context, 2)
            it.adapter = headerAdapter
            // With load-more off, the list is only ever reloaded as a whole through refresh.
            it.setLoadMoreEnabled(false)
        }
    }

    /**
     * fetch pandora playlist list callback
     */
    @SuppressLint("NotifyDataSetChanged")
    fun onPlaylistsLoaded(playLists: List<LPPlayMusicList?>?) {
        // Posted because the playlist callback may run off the main thread.
        mainHandler.post(object : Runnable {
            override fun run() {
                // The count is read before setData, so it reflects the previous data; on a first
                // load it is 0.
                recyclerView?.refreshComplete(adapter?.itemCount ?: 0)
                adapter?.setData(playLists)
                headerAdapter?.notifyDataSetChanged()
                // The tip shows when the adapter holds zero items after setData, whatever it kept
                // from the list or null it was given.
                showTip(adapter?.itemCount == 0, AppConfig.getString(R.string.lpms_No_result))
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        // A queue change redraws only while the current source matches "Pandora" ignoring case,
        // whereas source and metadata changes redraw regardless of source; any other notification
        // type is ignored.
        if (notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if (AppConfig.currentSource.equals("Pandora", true)) {
                mainHandler.post(object : Runnable {
                    override fun run() {
                        headerAdapter?.notifyDataSetChanged()
                    }
                })
            }
        } else if ((notification.type == LPNotificationType.TRACK_SOURCE_CHANGED) || (notification.type == LPNotificationType.META_DATA_CHANGED)) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    headerAdapter?.notifyDataSetChanged()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_new_pandora_index
    }
}
