/*
 * Shows the channel list as a two-column grid and redraws it as playback changes. launch creates
 * the fragment, sets its load flag and hands it to the root fragment before the fragment is added.
 * initView then builds the adapter from that flag, so the flag must be set first. loadData fills
 * the list through updateList, and updateMediaInfo redraws it on queue, source or metadata
 * notifications. Every list change is posted to mainHandler, so callers on any thread reach the
 * views on the main thread.
 */
package com.zentalia.lpmsradioparadiseui.page

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import config.AppConfig
import com.music.radioparadise.R
import com.music.radioparadise.adapter.RadioParadiseAdapter
import com.music.radioparadise.data.RadioParadiseChannels

open class FragRadioParadiseIndex : BaseFragment() {
    private var clickArea: View? = null
    private var titleView: TextView? = null
    private var recyclerView: LPRecyclerView? = null

    private var adapter: RadioParadiseAdapter? = null
    private var wrapperAdapter: WrapperAdapter? = null

    /**
     * Copied into the adapter once in initView, so changing it afterwards does not reach the
     * adapter already built.
     */
    private var loadedFlag: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.frag_radio_paradise_index
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        // The close listener is attached only when initView has already found click_area;
        // otherwise no listener is set.
        if (this.clickArea != null) {
            clickArea!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Closes the parent fragment rather than this one; nothing happens when no
                    // navigator is set.
                    AppConfig.navigator?.closeFragment(this@FragRadioParadiseIndex.parentFragment)
                }
            })
        }
    }

    protected override fun initView() {
        this.clickArea = this.rootView.findViewById(R.id.click_area)
        this.titleView = this.rootView.findViewById(R.id.title)
        recyclerView = this.rootView.findViewById(R.id.recycler_view)
        this.setTipView(this.rootView.findViewById(R.id.tip_view))
        val channelAdapter = RadioParadiseAdapter(
            this.parentFragment,
            this.loadedFlag
        )
        adapter = channelAdapter
        // The wrapper, not the inner adapter, is attached to the recycler view and is the one
        // notified of changes.
        wrapperAdapter = WrapperAdapter(channelAdapter)
        if (recyclerView != null) recyclerView!!.setLayoutManager(
            GridLayoutManager(
                AppConfig.context,
                2
            )
        )
        if (recyclerView != null) recyclerView!!.setAdapter(wrapperAdapter)
        // Paging and pull-to-refresh are turned off because loadChannels gets the whole list in
        // one call.
        if (recyclerView != null) recyclerView!!.setLoadMoreEnabled(false)
        if (recyclerView != null) recyclerView!!.setPullRefreshEnabled(false)
    }

    protected override fun loadData() {
        this.loadChannels()
    }

    private fun loadChannels() {
        updateList(RadioParadiseChannels.getChannels())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<LPPlayMusicList>?) {
        mainHandler.post(object : Runnable {
            override fun run() {
                if (adapter != null) adapter!!.setItems(
                    list
                )
                if (wrapperAdapter != null) wrapperAdapter!!.notifyDataSetChanged()
                // The empty tip shows only when the adapter exists and holds zero items; with no
                // adapter the tip is hidden.
                showTip(adapter != null && adapter!!.itemCount == 0, AppConfig.getString(R.string.no_content))
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        if (notification.type === LPNotificationType.CURRENT_QUEUE_CHANGED) {
            // Queue changes matter only while the current source is RadioParadise, compared
            // ignoring case; notification types not checked here are ignored.
            if (!"RadioParadise".equals(AppConfig.currentSource, ignoreCase = true)) {
                return
            }
            mainHandler.post(object : Runnable {
                override fun run() {
                    if (wrapperAdapter != null) wrapperAdapter!!.notifyDataSetChanged()
                }
            })
        } else if (notification.type === LPNotificationType.TRACK_SOURCE_CHANGED || notification.type === LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    if (wrapperAdapter != null) wrapperAdapter!!.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Bound to the main looper; its initializer runs at construction, so it exists before any
     * lifecycle method posts to it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    companion object {
        @JvmStatic
        fun launch(
            rootActivity: FragmentActivity,
            rootFragment: RootFragment,
            navigateType: Int,
            loadNow: Boolean,
        ) {
            val fragment = FragRadioParadiseIndex()
            fragment.loadedFlag = loadNow
            // Marked removable and set as the root fragment's base before addFragment runs, with
            // animation unless AppConfig disables it.
            fragment.setRemovable(true)
            rootFragment.setBaseFragment(fragment)
            FragmentUtils.addFragment(
                rootActivity,
                rootFragment,
                navigateType,
                !AppConfig.disableAnimation
            )
        }
    }
}
