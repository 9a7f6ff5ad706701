/*
 * Lists the MQA options handed to setData in a RecyclerView and puts a tinted check on the row
 * whose enumMQA equals the selected value. A tap moves the selection to that row, redraws every
 * row and then tells the listener, so the check has already moved when the listener runs. Until
 * setData supplies the device's current value, the selection is Decoder_OFF.
 */
package com.galsaza.view.dlg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.model.MQAInfo
import com.galsaza.omnia.R
import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting
import com.skin.SkinResources
import config.ThemeColors

/**
 * The MQA capability options of MqaCapabilityPopup: one row each, the device's current one
 * checked; a tap reports the option.
 */
class MqaOptionAdapter(private val context: Context) : RecyclerView.Adapter<MqaOptionAdapter.OptionHolder>() {

    interface OnMqaSelectedListener {
        fun onMqaSelected(item: MQAInfo)
    }

    private val options = ArrayList<MQAInfo>()
    private var selected: FragMQASetting.EnumMQA = FragMQASetting.EnumMQA.Decoder_OFF
    private var listener: OnMqaSelectedListener? = null

    /**
     * Replaces the whole list and the selected value, then redraws every row; the items are copied
     * into the adapter's own list, so later changes to the caller's list are not seen.
     */
    fun setData(items: List<MQAInfo>, current: FragMQASetting.EnumMQA) {
        options.clear()
        options.addAll(items)
        selected = current
        notifyDataSetChanged()
    }

    fun setOnMqaSelectedListener(listener: OnMqaSelectedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(LayoutInflater.from(context).inflate(R.layout.item_mqa_option, parent, false))
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = options[position]
        holder.name.text = item.name
        holder.name.setTextColor(ThemeColors.textColor)
        // INVISIBLE rather than GONE keeps the check's space in the unchecked rows too.
        holder.check.visibility = if (item.enumMQA == selected) View.VISIBLE else View.INVISIBLE
        holder.check.setImageDrawable(SkinResources.tintDrawable("icon_menu_plm_checked", ThemeColors.highlightColor))
        holder.itemView.setOnClickListener {
            // The adapter does not keep the old checked row's position, so it redraws the whole
            // list to clear that row's check.
            selected = item.enumMQA
            notifyDataSetChanged()
            listener?.onMqaSelected(item)
        }
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_mqa_option)
        val check: ImageView = view.findViewById(R.id.iv_mqa_check)
    }
}
