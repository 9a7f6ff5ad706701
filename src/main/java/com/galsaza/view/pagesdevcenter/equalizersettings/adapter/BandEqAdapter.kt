/*
 * Binds a list of EqBand objects to a grid of band columns. Each up or down tap moves the band's
 * value by 5 within 0 to 100. The new value is written straight into the EqBand held in the
 * caller's list, shown in that column's label and passed to the BandChangeListener, with no redraw
 * of the whole grid.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.omnia.R
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EqBand
import config.ThemeColors

/**
 * The equalizer's band grid: a column per band with its frequency, its value and buttons that
 * raise or lower it. A change is made on the band itself and reported to the listener.
 */
class BandEqAdapter(private val context: Context) : RecyclerView.Adapter<BandEqAdapter.BandHolder>() {

    interface BandChangeListener {
        fun onBandChanged(band: EqBand?)
    }

    private var bands: List<EqBand> = ArrayList()
    private var listener: BandChangeListener? = null

    fun setBands(list: List<EqBand>) {
        // The list is kept by reference, not copied, so the caller's bands are the ones changed.
        bands = list
        notifyDataSetChanged()
    }

    fun setListener(listener: BandChangeListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BandHolder {
        return BandHolder(LayoutInflater.from(context).inflate(R.layout.item_eq_band, parent, false))
    }

    override fun getItemCount(): Int = bands.size

    override fun onBindViewHolder(holder: BandHolder, position: Int) {
        val band = bands[position]
        // A band past the ten labels shows its index instead: index 12 shows "12".
        holder.freq.text = FREQUENCIES.getOrElse(band.index) { band.index.toString() }
        holder.value.text = band.value.toString()
        for (view in arrayOf(holder.freq, holder.value, holder.up, holder.down)) {
            view.setTextColor(ThemeColors.textColor)
        }
        // Listeners are set again on each bind, so a recycled column acts on the band now bound to
        // it.
        holder.up.setOnClickListener { change(band, STEP, holder) }
        holder.down.setOnClickListener { change(band, -STEP, holder) }
    }

    private fun change(band: EqBand, delta: Int, holder: BandHolder) {
        // For example, 98 plus 5 is held at 100; at 100 another up leaves the value unchanged, and
        // the early return sends no report.
        val value = (band.value + delta).coerceIn(MIN, MAX)
        if (value == band.value) return
        band.value = value
        holder.value.text = value.toString()
        listener?.onBandChanged(band)
    }

    class BandHolder(view: View) : RecyclerView.ViewHolder(view) {
        val up: TextView = view.findViewById(R.id.tv_band_up)
        val value: TextView = view.findViewById(R.id.tv_band_value)
        val down: TextView = view.findViewById(R.id.tv_band_down)
        val freq: TextView = view.findViewById(R.id.tv_band_freq)
    }

    companion object {
        private const val MIN = 0
        private const val MAX = 100
        private const val STEP = 5
        private val FREQUENCIES = listOf("31", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k")
    }
}
