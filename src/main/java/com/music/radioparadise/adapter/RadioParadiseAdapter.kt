/*
 * Shows Radio Paradise channel lists as a grid of names. setItems replaces the adapter's own copy
 * without notifying the RecyclerView. The selected mark is worked out on each bind by comparing
 * the current device's play URI with the channel header's searchUrl, and a tap opens the channel
 * through the app navigator.
 */
package com.music.radioparadise.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.app.WAApplication
import com.music.radioparadise.R
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import config.AppConfig

/**
 * The Radio Paradise channel grid: a tap plays the channel on the device (only when the page was
 * opened with a device to play on, [playable]); the channel the device plays is marked selected.
 */
class RadioParadiseAdapter(
    private val fragment: Fragment?,
    private val playable: Boolean
) : RecyclerView.Adapter<RadioParadiseAdapter.ChannelHolder>() {

    private val items = ArrayList<LPPlayMusicList>()

    fun setItems(list: List<LPPlayMusicList>?) {
        items.clear()
        if (list != null) items.addAll(list)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_radio_paradise_channel, parent, false)
        return ChannelHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelHolder, position: Int) {
        val channel = items[position]
        holder.name.text = channel.header?.headTitle
        // Worked out at bind time, so a change on the device shows only once rows are bound again.
        holder.itemView.isSelected = isPlaying(channel)
        holder.itemView.setOnClickListener {
            // Taps do nothing on a page opened without a device to play on, or once the fragment
            // has no activity.
            if (!playable) return@setOnClickListener
            val activity = fragment?.activity ?: return@setOnClickListener
            AppConfig.navigator?.openMusicList(activity, channel, "RadioParadise")
        }
    }

    private fun isPlaying(channel: LPPlayMusicList): Boolean {
        // The source name is compared ignoring case. A matching URI while another source plays
        // does not count.
        if (!"RadioParadise".equals(AppConfig.currentSource, ignoreCase = true)) return false
        val playUri = WAApplication.instance?.currentDevice?.devInfoExt?.albumInfo?.playUri
        // A missing URI on either side never marks a channel.
        return playUri != null && playUri == channel.header?.searchUrl
    }

    class ChannelHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.rp_channel_name)
    }
}
