/*
 * Runs a Deezer2 keyword search when the go button is tapped. loadData trims the typed text, skips
 * empty input and calls DeezerRepository.search with the keyword. A result is shown as the
 * adapter's only list. An error clears the list. Both outcomes set the no-data tip from the
 * adapter's item count.
 */
package com.zentalia.lpmsdeezerui.page

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsaza.omnia.R
import com.musickit.deezer.DeezerRepository
import com.musickit.deezer.callback.FlowCallback
import com.musickit.res.ResourceKeys
import com.musicsdk.deezerui.adapter.PlayListAdapter
import com.musicsdk.deezerui.factory.PlayItemViewFactory
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import config.AppConfig

/**
 * Deezer2's search: the entries (tracks, albums, artists, playlists) matching the words typed.
 */
class FragDeezerSearch : FragDeezerBase() {
    /**
     * Set in initView and read by loadData, so initView must run before any search.
     */
    private var input: EditText? = null
    private var listAdapter: PlayListAdapter? = null

    override fun getLayoutId(): Int = R.layout.frag_deezer_search

    override fun initView() {
        input = rootView.findViewById(R.id.deezer_search_input)
        setTipView(rootView.findViewById(R.id.tip_view))
        val recyclerView: LPRecyclerView = rootView.findViewById(R.id.recycler_view)
        val adapter = PlayListAdapter(PlayItemViewFactory(parentFragment))
        listAdapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(AppConfig.context)
        recyclerView.adapter = WrapperAdapter(adapter)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadMoreEnabled(false)
    }

    override fun initData() {
        // Each tap sends a new search. The results of a later one replace the list.
        rootView.findViewById<TextView>(R.id.deezer_search_go).setOnClickListener { loadData() }
    }

    override fun loadData() {
        val keyword = input?.text?.toString()?.trim()
        // Input that is empty or only whitespace sends no request and leaves the previous results
        // on screen.
        if (keyword.isNullOrEmpty()) return
        DeezerRepository.search(keyword, "", object : FlowCallback {
            override fun onSuccess(result: LPPlayMusicList?) {
                // A null result still becomes a one-element list. The adapter's itemCount then
                // decides whether the tip shows.
                listAdapter?.setList(listOf(result))
                showTip(listAdapter?.itemCount == 0, AppConfig.getString(ResourceKeys.noData))
            }

            override fun onError(e: Exception?) {
                // On error the list is cleared and the tip always shows.
                listAdapter?.setList(null)
                showTip(true, AppConfig.getString(ResourceKeys.noData))
            }
        })
    }
}
