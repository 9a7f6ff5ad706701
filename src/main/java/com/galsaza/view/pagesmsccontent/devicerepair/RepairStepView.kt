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

/**
 * One step of the repair wizard: a text about the device (its name fills the string's %s), a
 * main button answering onConfirm and, when cancelKey is set, a second one answering onCancel.
 */
open class RepairStepView(
    protected val activity: FragmentActivity,
    private val infoKey: String,
    private val confirmKey: String,
    private val cancelKey: String?
) {
    var deviceItem: DeviceItem? = null
    var callback: RepairDialogCallback? = null

    fun createView(): View {
        // Inflated without a parent; the dialog adds it to its content layout.
        return LayoutInflater.from(activity.applicationContext)
            .inflate(R.layout.layout_repair_step_view, null)
    }

    open fun bindViews(view: View?) {
        view?.findViewById<TextView>(R.id.tv_info1)?.let {
            it.text = String.format(SkinResources.getString(infoKey), deviceItem?.Name)
            it.setTextColor(ThemeColors.textColor)
        }
        view?.findViewById<Button>(R.id.btn_next)?.let {
            it.text = SkinResources.getString(confirmKey)
            it.background = SkinResources.createSelectorDrawable(
                "btn_background",
                ThemeColors.buttonNormalColor,
                "btn_background",
                ThemeColors.buttonPressedColor
            )
            it.setTextColor(ThemeColors.buttonTextColor)
            ViewUtils.setOnClickListener(it) { callback?.onConfirm(null) }
        }
        view?.findViewById<Button>(R.id.btn_cancel)?.let {
            if (cancelKey == null) {
                it.visibility = View.GONE
                return@let
            }
            it.text = SkinResources.getString(cancelKey)
            it.setTextColor(ThemeColors.secondaryTextColor)
            ViewUtils.setOnClickListener(it) { callback?.onCancel() }
        }
    }
}

/** Asks to check the device's power and to restart it. */
class PowerCheckView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_Check_the_power", "adddevice_Next", "adddevice_Cancel"
)

/** The device is on a Wi-Fi band the app cannot reach it on. */
class WlanFrequencyView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_The_device_is_on_an_unsupported_Wi_Fi_band", "adddevice_Next", "adddevice_Cancel"
)

/** The device could not join the router (its apcli link failed). */
class ApcliFailureView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_The_device_could_not_join_your_Wi_Fi", "adddevice_OK", null
)

/** The phone itself has no network. */
class NetworkErrorView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_Your_phone_is_not_connected_to_a_network", "adddevice_OK", null
)

/** What to check on the router before trying again. */
class RouterSettingsView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_Check_your_router_settings", "adddevice_Try_again", "adddevice_Cancel"
)

/** Offers the help page. */
class HelpView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_Need_more_help_", "adddevice_Help", "adddevice_Close"
)

/** The device answers again. */
class OnlineSuccessView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_Your_device_is_back_online", "adddevice_Done", null
)
