/*
 * Builds a square Deezer panel sized to the screen width, with a play button that opens a music
 * list built from the header and play item passed to the constructor. The layout is inflated and
 * the listener attached once, in the initializer.
 */
package com.zentalia.lpmsdeezerui.view

import android.annotation.SuppressLint
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import config.AppConfig
import com.musickit.deezer.DeezerRepository
import com.musickit.res.LayoutIds
import com.musickit.res.ViewIds
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem

@SuppressLint("ViewConstructor")
class DeezerFlowView(val fragment: Fragment?, val header: LPDeezerHeader?, val playItem: LPDeezerPlayItem?) : RelativeLayout(AppConfig.context) {
    private var mPlay: ImageView? = null

    /**
     * Runs only from the initializer, after mPlay has been looked up, so the listener goes on the
     * button that was found. If no play button exists, no listener is set.
     */
    private fun initListener() {
        mPlay?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The list is rebuilt on each click from the constructor's header and playItem,
                // with a null third argument. If the fragment is null, a null activity is passed
                // on.
                AppConfig.navigator.openMusicList(fragment?.activity, DeezerRepository.createMusicList(header, playItem, null), "")
            }
        })
    }


    init {
        // Because this view is passed as the root, the inflated layout is attached to it and
        // rootView refers to this view, so the layout params below size the whole panel.
        val rootView = inflate(AppConfig.context, LayoutIds.deezerFlow, this)
        val dm: DisplayMetrics = AppConfig.resources.displayMetrics
        val widthPixels: Int = dm.widthPixels
        // Square view: height equals the screen width
        rootView?.layoutParams = LayoutParams(widthPixels, widthPixels)
        mPlay = rootView.findViewById(ViewIds.playButton)
        initListener()
    }
}
