/*
 * Builds the first screen of the repair flow for a missing device. createView inflates the layout
 * without a parent. bindViews fills in the message, styles the two buttons from the theme colours,
 * and routes Next to callback.onConfirm(null) and Forget to callback.onCancel().
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResources
import com.galsaza.model.DeviceItem
import com.galsaza.omnia.R
import com.galsaza.utils.ViewUtils
import config.ThemeColors

class MissingDeviceView(private val activity: FragmentActivity) {
    /**
     * Its Name is formatted into the message in bindViews, so it must be set before that call.
     */
    var deviceItem: DeviceItem? = null
    var callback: RepairDialogCallback? = null

    fun createView(): View {
        return LayoutInflater.from(activity.applicationContext)
            .inflate(R.layout.layout_missing_device_view, null)
    }

    fun bindViews(view: View?) {
        view?.findViewById<TextView>(R.id.tv_info1)?.let {
            it.text = String.format(
                SkinResources.getString("NewDeviceList_Let_s_find_your_missing_device__Please_make_sure_it_s_plugged_in_and_powered_on_"),
                deviceItem?.Name
            )
            it.setTextColor(ThemeColors.textColor)
        }
        view?.findViewById<Button>(R.id.btn_next)?.let {
            it.text = SkinResources.getString("adddevice_Next")
            it.background = SkinResources.createSelectorDrawable(
                "btn_background",
                ThemeColors.buttonNormalColor,
                "btn_background",
                ThemeColors.buttonPressedColor
            )
            it.setTextColor(ThemeColors.buttonTextColor)
            // callback is read when the button is clicked, not when the listener is attached, so
            // it may be assigned after bindViews, as the repair dialog does.
            ViewUtils.setOnClickListener(it) { callback?.onConfirm(null) }
        }
        view?.findViewById<Button>(R.id.btn_forget)?.let {
            it.text = SkinResources.getString("NewDeviceList_Forget_this_device")
            it.setTextColor(ThemeColors.secondaryTextColor)
            ViewUtils.setOnClickListener(it) { callback?.onCancel() }
        }
    }
}
