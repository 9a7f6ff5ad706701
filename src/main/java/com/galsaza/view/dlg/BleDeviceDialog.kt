/*
 * Shows a dialog for a newly found device, built by show() with a layout and a device item.
 * bindViews reads that item to set the icon and title. It tints the close icon and styles the
 * connect button from ThemeColors, and wires both buttons. Connect opens LinkDeviceAddActivity
 * over the top activity, dismisses the dialog and calls the callback's onConfirm with an empty
 * string. Close dismisses and calls onCancel. applyBackgroundGradient recolors the container that
 * bindViews found, so it does nothing while that view is null.
 */
package com.galsaza.view.dlg

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.skin.SkinResources
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.omnia.R
import com.galsaza.utils.device.icon.DeviceIconMapper
import com.galsaza.view.dlg.extenddlg.ExtendDialog
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity

import config.ThemeColors

/**
 * The constructor is protected, so instances come from show() in the companion, which sets the
 * content layout and device item before refresh().
 */
class BleDeviceDialog protected constructor() : ExtendDialog(null) {

    /**
     * Each view field stays null until bindViews runs, and also stays null if the layout lacks the
     * matching id.
     */
    private var progressBar: ProgressBar? = null
    private var connectButton: Button? = null
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var container: ConstraintLayout? = null

    override fun bindViews(view: View?) {
        super.bindViews(view)

        closeButton = view?.findViewById(R.id.iv_close)
        progressBar = view?.findViewById(R.id.progressbar)
        connectButton = view?.findViewById(R.id.btn_connect)
        titleView = view?.findViewById(R.id.ble_title)
        tipsView = view?.findViewById(R.id.ble_tips)
        container = view?.findViewById(R.id.cons_container)

        tipsView?.let { tips ->
            val item = getDeviceItem()
            DeviceProperty.isMuzoProProject(item?.project)
            // The tip text is one fixed skinned string, whatever the device.
            tips.text = SkinResources.getString("NewDeviceList_Let_s_start_to_configure_your_device_further_")
            tips.setTextColor(ThemeColors.textColor)
        }

        val closeDrawable = SkinResources.tintDrawable(
            SkinResources.getDrawable("close"),
            ThemeColors.textColor
        )
        // If tinting gives null, the close button keeps whatever image the layout gave it.
        if (closeDrawable != null) {
            closeButton?.setImageDrawable(closeDrawable)
        }

        // If there is no device item, this block is skipped. The icon and title stay unset, and
        // neither button gets a click listener. A null project only leaves the icon unset.
        getDeviceItem()?.let { item ->
            item.project?.let { project ->
                val resId = DeviceIconMapper.getIconRes(project)
                val iconView = view?.findViewById<ImageView>(R.id.iv_ble_device)
                // The icon resource is looked up from the project value and loaded through Glide,
                // scoped to the host context.
                Glide.with(getHostContext()).load(resId).into(iconView!!)
            }

            titleView?.let { title ->
                title.text = getDeviceItem()?.Name
                title.setTextColor(ThemeColors.textColor)
            }

            connectButton?.let { button ->
                button.post(ConnectButtonStyler(button))
                button.setOnClickListener {
                    // The link screen is started before dismissSelf(), while the dialog still
                    // holds its device item. onConfirm fires even when openLinkDeviceAdd returns
                    // early without opening anything.
                    BleDeviceDialog.startLinkDevice(this)
                    dismissSelf()
                    val callback = getCallback()
                    callback?.onConfirm("")
                }
            }

            closeButton?.setOnClickListener {
                dismissSelf()
                val callback = getCallback()
                callback?.onCancel()
            }
        }
    }

    override fun applyBackgroundGradient(view: View) {
        val colorStart = ThemeColors.gradientStartColor
        val colorCenter = ThemeColors.gradientCenterColor
        val colorEnd = ThemeColors.gradientEndColor

        // A null background skips the recoloring. The cast expects the container's background to
        // be a GradientDrawable.
        val bg = container?.background as GradientDrawable?
        if (bg != null) {
            // The three theme colors run start, center, end along the drawable's own gradient
            // orientation.
            bg.colors = intArrayOf(colorStart, colorCenter, colorEnd)
            val radius = WAApplication.instance.resources.getDimension(R.dimen.width_15)
            // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Only the two top corners get the width_15 radius, and the bottom
            // corners stay square.
            bg.cornerRadii = floatArrayOf(
                radius, radius,
                radius, radius,
                0f, 0f,
                0f, 0f
            )
            // The same drawable is assigned back to the container after it has been changed in
            // place.
            container?.background = bg
        }
    }

    /**
     * Does nothing unless ActivityUtils.getTopActivity() returns a MusicContentPagersActivity.
     */
    private fun openLinkDeviceAdd() {
        val activity = ActivityUtils.getTopActivity()
        if (activity !is FragmentActivity) {
            return
        }
        if (activity !is MusicContentPagersActivity) {
            return
        }

        val intent = Intent(activity, LinkDeviceAddActivity::class.java)
        intent.putExtra("LinkLoader", "audio_out_put")
        intent.putExtra("setupConfiguration", true)
        // currentDevice is set before startActivity, so it already holds this dialog's item when
        // the new activity is created.
        WAApplication.instance.currentDevice = getDeviceItem()
        activity.startActivity(intent)
    }

    companion object {
        /**
         * Forwards to the private openLinkDeviceAdd of the given dialog, so the click listener can
         * reach it.
         */
        fun startLinkDevice(wifiDisconnectDialog: BleDeviceDialog) {
            wifiDisconnectDialog.openLinkDeviceAdd()
        }

        /** Shows the dialog for a newly found device over the app's top activity. */
        @JvmStatic
        fun show(device: DeviceItem) {
            val dialog = BleDeviceDialog()
            // The layout and device item are set before refresh(), because bindViews reads both.
            dialog.setContentRes(R.layout.dlg_ble_device).setShowTitle(false).setDeviceItem(device)
            dialog.refresh()
        }
    }

    /**
     * A Runnable used by button.post. It builds a selector from the same background name with the
     * normal and pressed theme colors, then sets the label and text color.
     */
    private class ConnectButtonStyler(
        private val button: Button
    ) : Runnable {
        override fun run() {
            val layoutDrawable = SkinResources.createSelectorDrawable(
                "btn_background",
                ThemeColors.buttonNormalColor,
                "btn_background",
                ThemeColors.buttonPressedColor
            )
            button.background = layoutDrawable
            button.text = SkinResources.getString("NewDeviceList_Let_s_Get_Started")
            button.setTextColor(ThemeColors.buttonTextColor)
        }
    }
}
