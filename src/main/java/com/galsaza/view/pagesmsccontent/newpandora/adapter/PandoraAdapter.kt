/*
 * Keeps its own copy of the Pandora stations and binds each to a row that shows the station's head
 * title. A row is selected only while the current source is Pandora and the device's play URI
 * equals the station's search URL. A tap hands the station to the app navigator together with the
 * fragment's activity.
 */
package com.galsaza.view.pagesmsccontent.newpandora.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import config.AppConfig

/**
 * The Pandora station grid: a tap plays the station on the device; the station the device plays
 * is marked selected.
 */
class PandoraAdapter(private val fragment: Fragment?) :
    RecyclerView.Adapter<PandoraAdapter.StationHolder>() {

    private val items = ArrayList<LPPlayMusicList>()

    /**
     * A null list empties the grid and null entries are dropped. The adapter is not notified here,
     * so callers must notify it themselves.
     */
    fun setData(list: List<LPPlayMusicList?>?) {
        items.clear()
        list?.forEach { if (it != null) items.add(it) }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pandora_station, parent, false)
        return StationHolder(view)
    }

    override fun onBindViewHolder(holder: StationHolder, position: Int) {
        val station = items[position]
        holder.name.text = station.header?.headTitle
        val playUri = WAApplication.instance?.currentDevice?.devInfoExt?.albumInfo?.playUri
        // The source name is matched without regard to case. A null play URI never selects a row,
        // even when the source is Pandora.
        holder.itemView.isSelected = "Pandora".equals(AppConfig.currentSource, ignoreCase = true) &&
                playUri != null && playUri == station.header?.searchUrl
        holder.itemView.setOnClickListener {
            // A tap is ignored when the fragment is null or not attached to an activity.
            val activity = fragment?.activity ?: return@setOnClickListener
            AppConfig.navigator?.openMusicList(activity, station, "Pandora")
        }
    }

    class StationHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.pandora_station_name)
    }
}
