/*
 * Shows a Deezer browsing page as a list or grid of play items fetched through DeezerRepository,
 * with pull-to-refresh, paged load-more, an optional row of up to five radio buttons and a flow
 * header view. initView binds the views and adapters, initData wires the listeners, and every load
 * goes through loadItem, whose callbacks end in updateList or showMusicList. Those post to the
 * main thread to store the next-page token, pick the layout manager and fill PlayListAdapter
 * behind a WrapperAdapter. The flags refreshing, loadingMore and fromPlayer, together with
 * currentItem and selectedItem, are shared by all callbacks and decide which request runs and
 * whether rows are replaced or appended.
 */
package com.zentalia.lpmsdeezerui.page

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import config.AppConfig
import com.common.dialog.DialogUtil
import com.j.k.f.JsonUtils
import com.musickit.deezer.DeezerRepository
import com.musickit.deezer.callback.FlowCallback
import com.musickit.deezer.callback.PlayMusicListCallback
import com.musickit.deezer.callback.RawResponseCallback
import com.musickit.res.LayoutIds
import com.musickit.res.ResourceKeys
import com.musickit.res.ViewIds
import com.musicsdk.deezerui.adapter.PlayListAdapter
import com.musicsdk.deezerui.factory.PlayItemViewFactory
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.view.DeezerFlowView
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener
import com.zentalia.observer.LPMSNotification

class FragDeezerIndex : FragDeezerBase() {
    private var playAllView: View? = null
    private var searchView: View? = null
    private var radioContainer: View? = null
    private var radioGroup: RadioGroup? = null
    private var firstRadio: RadioButton? = null
    private var secondRadio: RadioButton? = null
    private var thirdRadio: RadioButton? = null
    private var fourthRadio: RadioButton? = null
    private var fifthRadio: RadioButton? = null
    private var wrapperAdapter: WrapperAdapter? = null
    /**
     * Path of the next page, taken from LPDeezerHeader.next in updateList; null or empty means
     * there are no more pages, and load-more is then disabled.
     */
    private var nextPageToken: String? = null
    /**
     * True when the pending response should be appended to the adapter instead of replacing it;
     * only onLoadMore sets it, while refresh, radio changes and reloads clear it.
     */
    private var loadingMore = false
    private var titleView: TextView? = null
    /**
     * Set while a request is in flight and cleared in updateList or when paging stops; the radio
     * listener reads it to choose between loading at once and calling refresh().
     */
    private var refreshing = false
    private var recyclerView: LPRecyclerView? = null
    private var listAdapter: PlayListAdapter? = null
    /**
     * Set only by openFromItem; makes loadItem request the flow of currentItem and makes
     * updateList use a plain linear list.
     */
    private var fromPlayer = false
    private var canShowDialog = false
    /**
     * The list behind the radio buttons, kept so onRadioChecked can map a checked button back to
     * its entry.
     */
    private var musicList: LPPlayMusicList? = null
    /**
     * The radio entry being shown; when non-null it takes priority over currentItem for refresh,
     * load-more and notification reloads.
     */
    private var selectedItem: LPDeezerPlayItem? = null
    /**
     * The item this page was opened for; null means the home page, which loads through loadHome.
     */
    private var currentItem: LPDeezerPlayItem? = null
    /**
     * Header title handed to the adapter in refreshAdapter, updated by updateList to match the
     * chosen layout.
     */
    private var listType = "Home List"
    override fun getLayoutId(): Int {
        return LayoutIds.fragDeezerIndex
    }

    /**
     * Search is shown only on the home page; the first load is then started through
     * recyclerView.refresh().
     */
    override fun loadData() {
        if (currentItem == null) {
            searchView?.visibility = View.VISIBLE
        }
        recyclerView?.refresh()
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        // With a currentItem the parent fragments are dismissed through FragmentUtils, while on
        // the home page the parent is closed through the navigator.
        playAllView?.setOnClickListener {
            if (currentItem != null) {
                FragmentUtils.dismissFragments(parentFragment)
            } else {
                AppConfig.navigator?.closeFragment(parentFragment)
            }
        }
        recyclerView?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // A refresh reloads the first page, so appending is switched off; the selected
                // radio entry wins over currentItem.
                loadingMore = false
                refreshing = true
                loadItem(
                    if (selectedItem != null) selectedItem else currentItem
                )
            }
        })
        recyclerView?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more keeps the same target but sets loadingMore, so loadItem requests
                // nextPageToken and updateList appends the result.
                refreshing = true
                loadingMore = true
                loadItem(
                    if (selectedItem != null) selectedItem else currentItem
                )
            }
        })
        radioGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // The checked entry becomes selectedItem first, then the old rows are cleared so
                // they are not mixed with the new entry's rows.
                onRadioChecked(checkedId)
                recyclerView?.adapter = wrapperAdapter
                listAdapter?.setList(null)
                // While a request is in flight the new entry is loaded directly; otherwise the
                // recycler view's refresh() starts the load.
                if (refreshing) {
                    loadingMore = false
                    loadItem(
                        if (selectedItem != null) selectedItem else currentItem
                    )
                } else {
                    recyclerView?.refresh()
                }
            }
        })
        searchView?.setOnClickListener {
            FragmentUtils.addChildFragment(
                parentFragment, FragDeezerSearch(), true
            )
        }
        // the navigator's logout of the Deezer2 account: confirmed first, then the login page
        rootView.findViewById<View>(ViewIds.logOut)?.setOnClickListener { AppConfig.navigator?.logout(parentFragment, DeezerRepository.getAccount()) }
    }

    override fun initView() {
        playAllView = rootView.findViewById(ViewIds.playAll)
        titleView = rootView.findViewById(ViewIds.title)
        searchView = rootView.findViewById(ViewIds.search)
        radioContainer = rootView.findViewById(ViewIds.radioContainer)
        radioGroup = rootView.findViewById(ViewIds.radioGroup)
        firstRadio = rootView.findViewById(ViewIds.firstRadio)
        secondRadio = rootView.findViewById(ViewIds.secondRadio)
        thirdRadio = rootView.findViewById(ViewIds.thirdRadio)
        fourthRadio = rootView.findViewById(ViewIds.fourthRadio)
        fifthRadio = rootView.findViewById(ViewIds.fifthRadio)
        recyclerView = rootView.findViewById(ViewIds.recyclerView)
        // The tip view is what showTip in updateList toggles when the adapter ends up with no
        // items.
        setTipView(rootView.findViewById<TextView>(ViewIds.tipView))
        val adapter = PlayListAdapter(PlayItemViewFactory(parentFragment))
        listAdapter = adapter
        // WrapperAdapter wraps PlayListAdapter so a header view such as the flow view can be
        // added; the recycler view is always given the wrapper, while data goes into listAdapter.
        wrapperAdapter = WrapperAdapter(adapter)
        recyclerView?.layoutManager = LinearLayoutManager(AppConfig.context)
        recyclerView?.adapter = wrapperAdapter
        titleView?.text = titleText
        // Load-more stays off until updateList finds a non-empty next-page token.
        recyclerView?.setLoadMoreEnabled(false)
    }

    fun setCanShowDialog(canShowDialog: Boolean) {
        this.canShowDialog = canShowDialog
    }

    fun setCurrentItem(item: LPDeezerPlayItem?) {
        currentItem = item
    }

    /**
     * Called when a fetched item shows a radio group; on the main thread it labels and reveals one
     * radio per entry for the first five entries, and entries past the fifth get no button.
     */
    fun showMusicList(musicList: LPPlayMusicList) {
        this.musicList = musicList
        mainHandler.post(object : Runnable {
            override fun run() {
                if (musicList.list != null) {
                    for (i in musicList.list.indices) {
                        val item = musicList.list[i]
                        when (i) {
                            0 -> {
                                firstRadio?.visibility = View.VISIBLE
                                firstRadio?.text = item.trackName
                                // The first entry becomes selectedItem, so for a three-entry list
                                // three buttons appear and entry 0 is loaded right away.
                                selectedItem = item as LPDeezerPlayItem?
                            }

                            1 -> {
                                secondRadio?.visibility = View.VISIBLE
                                secondRadio?.text = item.trackName
                            }

                            2 -> {
                                thirdRadio?.visibility = View.VISIBLE
                                thirdRadio?.text = item.trackName
                            }

                            3 -> {
                                fourthRadio?.visibility = View.VISIBLE
                                fourthRadio?.text = item.trackName
                            }

                            4 -> {
                                fifthRadio?.visibility = View.VISIBLE
                                fifthRadio?.text = item.trackName
                            }

                            else -> {}
                        }
                    }
                }
                // Loads the selected entry as a fresh page; with an empty list selectedItem is
                // left unchanged, and if it is still null nothing loads.
                if (selectedItem != null) {
                    loadingMore = false
                    loadItem(selectedItem)
                }
            }
        })

    }

    /**
     * Maps the checked radio button to the matching entry of the radio music list.
     */
    private fun onRadioChecked(checkedId: Int?) {
        // Unknown ids fall back to index 0; for example the fourth button maps to
        // musicList.list[3].
        val index: Int
        if (checkedId == firstRadio?.id) index = 0
        else if (checkedId == secondRadio?.id) index = 1
        else if (checkedId == thirdRadio?.id) index = 2
        else if (checkedId == fourthRadio?.id) index = 3
        else if (checkedId == fifthRadio?.id) index = 4
        else index = 0
        // Without a stored radio list selectedItem becomes null, so later loads fall back to
        // currentItem.
        selectedItem = if (musicList?.list != null) musicList?.list!![index] as LPDeezerPlayItem?
        else null
    }

    /**
     * Picks the request from state: a null item loads the home page, fromPlayer loads the flow of
     * currentItem, and any other item fetches its path, or nextPageToken when appending.
     */
    private fun loadItem(item: LPDeezerPlayItem?) {
        if (item == null) {
            DeezerRepository.loadHome(object : PlayMusicListCallback {
                override fun onSuccess(response: LPPlayMusicList?) {
                    if (response != null && response.list != null) {
                        // When the home list starts with a flow item, it is shown as the flow
                        // header and removed from the rows so it is not listed twice.
                        if (response.list.firstOrNull() is LPDeezerPlayItem) {
                            val item2 = response.list.firstOrNull() as LPDeezerPlayItem
                            if (item2.isFlow) {
                                showFlowView(response.header as LPDeezerHeader, item2)
                                response.list.removeAt(0)
                            }
                        }
                    }
                    // A null response still reaches updateList as a one-element list holding null,
                    // which clears the page token.
                    updateList(mutableListOf(response))
                }

                override fun onFailure(result: DeezerResult?) {
                    // The error dialog is shown only when the host enabled it with
                    // setCanShowDialog; the list is cleared either way.
                    if (canShowDialog) {
                        DialogUtil.showConfirmDialog(activity, result?.title, result?.description, "", "OK", null)
                    }
                    updateList(null)
                }

                override fun onError(e: Exception?) {
                    updateList(null)
                }
            })
        } else if (fromPlayer) {
            // The flow request always uses currentItem, not the item passed in, even when a radio
            // entry is selected.
            DeezerRepository.loadFlow(
                currentItem, object : FlowCallback {
                    override fun onSuccess(result: LPPlayMusicList?) {
                        updateList(mutableListOf(result))
                    }

                    override fun onError(e: Exception?) {
                        updateList(null)
                    }
                })
        } else {
            var path: String? = item.path
            if (loadingMore) {
                // With no further page the load-more indicator is completed with the current item
                // count and no request is made.
                if (nextPageToken == null || nextPageToken!!.isEmpty()) {
                    recyclerView?.refreshComplete(
                        listAdapter?.itemCount ?: 0
                    )
                    refreshing = false
                    return
                }
                // Appending requests the next-page path instead of the item's own path.
                path = nextPageToken
            }
            DeezerRepository.fetchUrl(path, object : RawResponseCallback {
                override fun onFailure(e: Exception?) {
                    // A failure for an item other than the selected radio entry is dropped, so it
                    // cannot overwrite the list of the entry now selected.
                    if (selectedItem != null && item != selectedItem) {
                        return
                    }
                    updateList(null)
                }

                override fun onSuccess(content: String?) {
                    // The raw body is parsed into DeezerResult and turned into a list using the
                    // item and the path actually requested; a null list goes to onFailure with the
                    // body as the message.
                    val response = JsonUtils.fromJson(content, DeezerResult::class.java)
                    val list = response?.getLPPlayMusicList(item, path)
                    if (list != null) {
                        // Items that show a radio group have their list turned into buttons
                        // instead of rows, and the same stale-result check as onFailure guards the
                        // other case.
                        if (item.showRadioGroup()) {
                            showMusicList(list)
                        } else {
                            if (selectedItem != null && item != selectedItem) {
                                return
                            }
                            updateList(mutableListOf(list))
                        }
                    } else {
                        onFailure(Exception(content))
                    }
                }
            })
        }
    }

    private val titleText: String
        get() {
            if (currentItem != null && currentItem!!.trackName != null) {
                return currentItem!!.trackName
            }
            return "Deezer"
        }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateMediaInfo(notification: LPNotification) {
        if (notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Deezer2".equals(AppConfig.currentSource, ignoreCase = true)) {
                mainHandler.post(object : Runnable {
                    override fun run() {
                        wrapperAdapter?.notifyDataSetChanged()
                    }
                })
            }
        } else if (notification.type == LPNotificationType.TRACK_SOURCE_CHANGED || notification.type == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    wrapperAdapter?.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Re-sets the wrapper after a layout manager change and pushes listType as the header title.
     */
    private fun refreshAdapter() {
        listAdapter?.setHeaderTitle(listType)
        recyclerView?.adapter = wrapperAdapter
        wrapperAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(musicList: List<LPPlayMusicList?>?) {
        mainHandler.post(object : Runnable {
            override fun run() {
                recyclerView?.refreshComplete(listAdapter?.itemCount ?: 0)
                refreshing = false
                // The token is reset first, so a response without an LPDeezerHeader disables
                // load-more.
                nextPageToken = null
                val list = musicList?.firstOrNull()
                if (list?.header != null && (list.header is LPDeezerHeader)) {
                    nextPageToken = (list.header as LPDeezerHeader).next
                }
                if (loadingMore) {
                    listAdapter?.addList(musicList?.firstOrNull())
                } else {
                    var item: LPDeezerPlayItem? = null
                    if (fromPlayer) {
                        recyclerView?.layoutManager =
                            LinearLayoutManager(AppConfig.context)
                        listType = "Normal List"
                    } else if (currentItem != null && !currentItem!!.isMyLibrary) {
                        if (currentItem!!.showRadioGroup()) {
                            radioContainer?.visibility = View.VISIBLE
                        }
                        val list = musicList?.firstOrNull()
                        if (list?.list != null) {
                            if (list.list.firstOrNull() is LPDeezerPlayItem) {
                                item = list.list.firstOrNull() as LPDeezerPlayItem?
                            }
                        }
                        if (item != null) {
                            // Items of type 4 and 5 are shown as a plain list, all others as a grid
                            if (item.itemType != 5 && item.itemType != 4) {
                                recyclerView?.layoutManager = GridLayoutManager(
                                    AppConfig.context, 2
                                )
                                listType = if (item.isGenre) "Genres" else "Gallery"
                            } else {
                                recyclerView?.layoutManager =
                                    LinearLayoutManager(AppConfig.context)
                                listType = "Normal List"
                            }
                        }
                    }
                    refreshAdapter()
                    listAdapter?.setList(musicList)
                }
                // Load-more is enabled only while a non-empty next-page token is held.
                recyclerView?.setLoadMoreEnabled(nextPageToken != null && !nextPageToken!!.isEmpty())
                wrapperAdapter?.notifyDataSetChanged()
                // The no-data tip is shown exactly when the adapter has no items after the update.
                showTip(
                    listAdapter?.itemCount == 0, AppConfig.getString(ResourceKeys.noData)
                )
            }
        })

    }

    /**
     * 删除相应的playItem
     */
    private fun removeItem(item: LPDeezerPlayItem) {
        // Removal applies only on the home page or when currentItem is a collection; the first row
        // in the first list with a matching trackId is removed, and any later duplicate stays.
        if (currentItem != null && !currentItem!!.isCollectionItem) {
            return
        }

        if (listAdapter?.data == null) {
            return
        }
        val list = listAdapter?.data?.firstOrNull()
        if (list?.list == null) {
            return
        }
        var index = -1
        for (i in list.list.indices) {
            if (TextUtils.equals(item.trackId, list.list[i].trackId)) {
                index = i
                break
            }
        }
        if (index >= 0 && list.list.size > index) {
            list.list.removeAt(index)
            mainHandler.post(object : Runnable {
                override fun run() {
                    wrapperAdapter?.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Bound to the main looper; repository callbacks and notifications post their view updates
     * through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Ignored on the home page and for sources other than Deezer2. Types 2 and 5 remove the
     * payload item, type 4 reloads a collection page, type 6 reloads the shown entry even if the
     * payload did not parse, and type 3 or 0 closes a page opened from the player, with type 3
     * also reloading a collection page.
     */
    override fun onNotification(notification: LPMSNotification?) {
        if (currentItem == null) {
            return
        }
        if (notification == null || !"Deezer2".equals(notification.source)) return
        val playItem = JsonUtils.fromJson(
            notification.payload, LPDeezerPlayItem::class.java
        )
        if (playItem != null) {
            if (notification.type != 2 && notification.type != 5) {
                if (notification.type == 4 && currentItem!!.isCollectionItem) {
                    reloadCurrent()
                }
            } else {
                removeItem(playItem)
            }
        }
        if (notification.type == 6) {
            loadingMore = false
            loadItem(
                if (selectedItem != null) selectedItem else currentItem
            )
        }
        if (notification.type == 3 || notification.type == 0) {
            if (fromPlayer) {
                FragmentUtils.dismissFragment(parentFragment)
            } else if (currentItem!!.isCollectionItem && notification.type == 3) {
                reloadCurrent()
            }
        }
    }

    /**
     * Reloads the first page of currentItem, ignoring any selected radio entry.
     */
    private fun reloadCurrent() {
        loadingMore = false
        loadItem(currentItem)
    }

    /**
     * Adds the flow view only while the wrapper has no header, so repeated home loads do not stack
     * headers.
     */
    fun showFlowView(header: LPDeezerHeader?, item: LPDeezerPlayItem?) {
        mainHandler.post(object : Runnable {
            override fun run() {
                val adapter = wrapperAdapter
                if (adapter != null && adapter.headerView == null) {
                    adapter.addHeaderView(DeezerFlowView(parentFragment, header, item))
                }
            }
        })
    }

    companion object {
        /**
         * Opens a page for item with fromPlayer set; without a rootFragment it becomes a child of
         * parentFragment, otherwise the removable base fragment of rootFragment added into
         * containerViewId with !AppConfig.isTablet as the last argument.
         */
        fun openFromItem(
            parentFragment: Fragment?,
            item: LPDeezerPlayItem?,
            rootActivity: FragmentActivity?,
            rootFragment: RootFragment?,
            containerViewId: Int,
        ) {
            val fragment = FragDeezerIndex().apply {
                setCurrentItem(item)
                fromPlayer = true
            }
            if (rootFragment == null) {
                FragmentUtils.addChildFragment(parentFragment, fragment, true)
            } else {
                fragment.setRemovable(true)
                rootFragment.setBaseFragment(fragment)
                FragmentUtils.addFragment(
                    rootActivity, rootFragment, containerViewId, !AppConfig.isTablet
                )
            }
        }

        /**
         * Opens the home page, with no currentItem and fromPlayer false, as the removable base
         * fragment of rootFragment.
         */
        @JvmStatic
        fun launch(
            rootActivity: FragmentActivity, rootFragment: RootFragment, containerViewId: Int
        ) {
            val fragment = FragDeezerIndex()
            fragment.setRemovable(true)
            rootFragment.setBaseFragment(fragment)
            FragmentUtils.addFragment(
                rootActivity, rootFragment, containerViewId, !AppConfig.isTablet
            )
        }
    }
}
