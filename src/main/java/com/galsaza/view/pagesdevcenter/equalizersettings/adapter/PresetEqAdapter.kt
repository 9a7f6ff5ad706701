/*
 * Lays out the EQ page's list: row 0 is the on/off switch, then one row per preset name, then a
 * last Custom row. The adapter holds the names, the selected name and the switch state, and rows
 * read these when bound, dimming names and hiding the check while the switch is off. The setters
 * call no notify method, so the caller redraws the list after using them.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.omnia.R
import com.skin.SkinResources
import config.ThemeColors

/**
 * The equalizer's preset list: the EQ on/off switch, then the device's presets, then "Custom";
 * the selected one is checked. The switch and a tap on a row are reported to the listener.
 */
class PresetEqAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface PresetListener {
        fun onSwitchChanged(on: Boolean)
        fun onPresetSelected(name: String?)
        fun onCustomClicked()
    }

    private val presets = ArrayList<String>()
    private var selectedName: String? = null
    private var switchEnabled = false
    private var listener: PresetListener? = null

    /** The device's presets ("Custom" is always the last row) and the one selected. */
    fun setItems(names: List<String>, selected: String?) {
        // Any "Custom" entry in the device's names is dropped, so that row appears only once, at
        // the end.
        val copy = names.filter { it != CUSTOM }
        presets.clear()
        presets.addAll(copy)
        selectedName = selected
    }

    fun setSwitchEnabled(enabled: Boolean) {
        switchEnabled = enabled
    }

    fun setSelectedName(name: String?) {
        selectedName = name
    }

    fun setListener(listener: PresetListener) {
        this.listener = listener
    }

    /**
     * There are two rows besides the presets, the switch and Custom; with no presets the list
     * still has these two.
     */
    override fun getItemCount(): Int = presets.size + 2

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_SWITCH else TYPE_PRESET

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_SWITCH) {
            SwitchHolder(inflater.inflate(R.layout.item_eq_switch, parent, false))
        } else {
            PresetHolder(inflater.inflate(R.layout.item_eq_preset, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SwitchHolder) {
            holder.title.text = "EQ"
            holder.title.setTextColor(ThemeColors.textColor)
            holder.onOff.isChecked = switchEnabled
            holder.onOff.setOnClickListener {
                // The switch's new state is stored so rows bound later read it; the list is not
                // redrawn here.
                switchEnabled = holder.onOff.isChecked
                listener?.onSwitchChanged(switchEnabled)
            }
            return
        }
        holder as PresetHolder
        val custom = position == itemCount - 1
        // With 3 presets the count is 5: positions 1 to 3 show presets[0] to presets[2], and
        // position 4 is Custom.
        val name = if (custom) CUSTOM else presets[position - 1]
        // Only the Custom label goes through SkinResources; preset names are shown as the device
        // sends them.
        holder.name.text = if (custom) SkinResources.getString(CUSTOM) else name
        holder.name.setTextColor(
            if (switchEnabled) ThemeColors.textColor else SkinResources.getAlphaColor(0.4f, ThemeColors.textColor)
        )
        holder.check.setImageDrawable(SkinResources.tintDrawable("ic_device_setting_check", ThemeColors.highlightColor))
        // The check needs the switch on and an exact match with selectedName; a selected name of
        // "Custom" checks the last row.
        holder.check.visibility = if (switchEnabled && name == selectedName) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            if (custom) {
                listener?.onCustomClicked()
            } else {
                listener?.onPresetSelected(name)
            }
        }
    }

    class SwitchHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_eq_title)
        val onOff: Switch = view.findViewById(R.id.eq_on_off)
    }

    class PresetHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_eq_preset)
        val check: ImageView = view.findViewById(R.id.iv_eq_check)
    }

    companion object {
        private const val CUSTOM = "Custom"
        private const val TYPE_SWITCH = 0
        private const val TYPE_PRESET = 1
    }
}
