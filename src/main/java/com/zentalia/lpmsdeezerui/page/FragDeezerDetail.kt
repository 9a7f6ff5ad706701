/*
 * Shows the page behind one Deezer2 entry, which must be set through setPlayItem before loadData
 * runs, because its path is the address fetched and its trackName is the title. loadData fetches
 * that address with DeezerRepository.fetchUrl and parses the answer as a DeezerResult. If every
 * entry is a section, loadSections fetches each section's own address and passes each answer to a
 * shared DeezerDetailResults with one MusicListCallback. Every outcome, including failures, ends
 * in show, which updates the adapter and the no-data tip on the main thread.
 */
package com.zentalia.lpmsdeezerui.page

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dralabex.deezer.callback.MusicListCallback
import com.galsaza.omnia.R
import com.j.k.f.JsonUtils
import com.musickit.deezer.DeezerRepository
import com.musickit.deezer.callback.RawResponseCallback
import com.musickit.res.ResourceKeys
import com.musicsdk.deezerui.adapter.PlayListAdapter
import com.musicsdk.deezerui.factory.PlayItemViewFactory
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsdeezer.bean.DeezerDetailResults
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import config.AppConfig

/**
 * An artist's or album's page. A page made of sections (top tracks, albums...) loads each
 * section and shows them together once all have answered; any other page shows its entries.
 */
class FragDeezerDetail : FragDeezerBase() {
    /**
     * A null item leaves the title empty and passes a null path to fetchUrl.
     */
    private var playItem: LPDeezerPlayItem? = null
    private var listAdapter: PlayListAdapter? = null
    /**
     * show posts through this handler so the adapter and the tip are only touched on the main
     * thread, whichever thread a repository callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setPlayItem(item: LPDeezerPlayItem?) {
        playItem = item
    }

    override fun getLayoutId(): Int = R.layout.frag_deezer_detail

    override fun initView() {
        rootView.findViewById<TextView>(R.id.title).text = playItem?.trackName
        setTipView(rootView.findViewById(R.id.tip_view))
        val recyclerView: LPRecyclerView = rootView.findViewById(R.id.recycler_view)
        val adapter = PlayListAdapter(PlayItemViewFactory(parentFragment))
        listAdapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(AppConfig.context)
        // Pull refresh and load more are off, so the list holds only what loadData fetched.
        recyclerView.adapter = WrapperAdapter(adapter)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadMoreEnabled(false)
    }

    override fun initData() {}

    override fun loadData() {
        val path = playItem?.path
        DeezerRepository.fetchUrl(path, object : RawResponseCallback {
            override fun onSuccess(content: String?) {
                val result = JsonUtils.fromJson(content, DeezerResult::class.java)
                val entries = result?.content?.entries
                // A section page needs at least one entry, and all of them must be of type
                // "section". Two entries "section" and "section" go to loadSections, while
                // "section" and "track" show the entries as they are. The !! holds because
                // getLPPlayMusicList returns null only when entries are null.
                if (entries != null && entries.isNotEmpty() && entries.all { "section" == it.type }) {
                    loadSections(result.getLPPlayMusicList(playItem, path)!!)
                } else {
                    // An unparseable answer or one without content gives an empty list, so the
                    // no-data tip shows.
                    show(listOfNotNull(result?.getLPPlayMusicList(playItem, path)))
                }
            }

            override fun onFailure(e: Exception?) {
                show(emptyList())
            }
        })
    }

    private fun loadSections(sections: LPPlayMusicList) {
        val results = DeezerDetailResults()
        // Each entry of a list from getLPPlayMusicList is built by LPDeezerPlayItem.fromEntry, so
        // the cast holds.
        val items = sections.list.map { it as LPDeezerPlayItem }
        // Every section's name is added in list order before any section request starts.
        items.forEach { results.addItem(it.trackName) }
        val callback = object : MusicListCallback {
            override fun onSuccess(lists: List<LPPlayMusicList>?) {
                show(lists ?: emptyList())
            }

            override fun onError(e: Exception?) {
                show(emptyList())
            }
        }
        // One request per section is sent without waiting for the others. An answer that fails or
        // does not parse reaches handlerResult as null. The section itself becomes the list's
        // fatherItem, so its name becomes the header title.
        for (section in items) {
            DeezerRepository.fetchUrl(section.path, object : RawResponseCallback {
                override fun onSuccess(content: String?) {
                    val list = JsonUtils.fromJson(content, DeezerResult::class.java)
                        ?.getLPPlayMusicList(section, section.path)
                    results.handlerResult(list, callback)
                }

                override fun onFailure(e: Exception?) {
                    results.handlerResult(null, callback)
                }
            })
        }
    }

    private fun show(lists: List<LPPlayMusicList?>) {
        mainHandler.post {
            listAdapter?.setList(lists)
            showTip(listAdapter?.itemCount == 0, AppConfig.getString(ResourceKeys.noData))
        }
    }
}
