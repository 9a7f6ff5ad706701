/*
 * Shows the current device's input sources as a tappable list, plus an auto-sensing switch whose
 * row appears only if the device answers the auto-sense query. onCreateView inflates the layout
 * once, then runs initViews, initListeners and applySkin in that order. Tapping a source sends a
 * play-mode command through DeviceActions, records a local medium string on the device, and
 * redraws the list. Choosing the USB or TF source also schedules a delayed runnable that marks the
 * other medium and notifies menu observers. The fragment observes MenuSlideManager from onCreate
 * to onDestroy, but update ignores notifications.
 */
package com.galsaza.view.pagesdevcenter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.adapter.InputSourceAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.MenuSlideItem
import com.galsaza.model.MenuSlidePLMItem
import com.galsaza.model.capability.Capabilities
import com.galsaza.model.capability.SourceUtils
import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.omnia.R
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.view.pagesdevcenter.audioOutput.FragBaseAudioOutput

import config.ThemeColors

import java.util.Locale
import java.util.Observable

class FragAudioInput : FragBaseAudioOutput() {

    /**
     * Flattened source rows from every PLM container group, handed to the adapter; setupModeList
     * clears it first so a rebuilt view does not duplicate rows.
     */
    private val modeItems = ArrayList<MenuSlidePLMItem>()

    private var rootView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var modeAdapter: InputSourceAdapter? = null

    private var autoSenseLayout: RelativeLayout? = null
    private var autoSenseTitle: TextView? = null
    private var autoSenseTips: TextView? = null
    private var autoSenseSwitch: Switch? = null

    private var currentDevice: DeviceItem? = null

    override fun initListeners() {
        backButton?.setOnClickListener { goBack() }
        // The isPressed check lets only user taps send a command, so setting isChecked from
        // loadAutoSenseState does not echo a value back to the device; on maps to 1 and off to 0.
        autoSenseSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    sendAutoSenseCommand(1)
                } else {
                    sendAutoSenseCommand(0)
                }
            }
        }
    }

    override fun applySkin() {
        applyTheme()
    }

    override fun initViews() {
        // Captured once per view build; handleInputMode reads WAApplication's current device again
        // on each tap instead of using this field.
        currentDevice = WAApplication.instance.currentDevice
        rootView = fragmentView?.findViewById(R.id.vheader)
        backButton = rootView?.findViewById(R.id.vback)
        titleView = rootView?.findViewById(R.id.vtitle)
        titleView?.text = SkinResources.getString("devicelist_Audio_input")

        recyclerView = fragmentView?.findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        val items = MenuSlideManager.getMenuItems(currentDevice)
        // The cast requires the returned object to be an ArrayList; its element types are not
        // checked at this point.
        setupModeList(items as ArrayList<MenuSlideItem>)

        autoSenseLayout = fragmentView?.findViewById(R.id.rl_Auto_sensing)
        autoSenseTitle = fragmentView?.findViewById(R.id.vtv_title)
        val template = SkinResources.getString("devicelist_auto_sensing_of____")
        // Picks which source name fills the template, e.g. Muzo Pro projects get "Line in or SPDIF
        // in", others "Aux in".
        val line3 = if (DeviceProperty.isMuzoProProject(currentDevice?.project)) {
            String.format(template, SkinResources.getString("Line in or SPDIF in"))
        } else {
            String.format(template, SkinResources.getString("Aux in"))
        }
        autoSenseTitle?.text = line3
        autoSenseTips = fragmentView?.findViewById(R.id.vtv_tips)
        autoSenseTips?.text = SkinResources.getString("devicelist_Only_detect_when_device_is_idel")
        autoSenseSwitch = fragmentView?.findViewById(R.id.onOff)

        // Called last because its callback writes to autoSenseLayout and autoSenseSwitch, which
        // must already be bound.
        loadAutoSenseState()
    }

    private fun loadAutoSenseState() {
        DeviceActions.getAutoSenseEnable(currentDevice, object : HttpCallback() {
            // On failure the switch is unchecked but the row's visibility is left as the layout
            // set it.
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                autoSenseSwitch?.isChecked = false
                AppLog.e("AMAZON-ALEXA", "getAutoSenseEnable:e:$e")
            }

            override fun onSuccess(result: Any?) {
                // A null result is routed through onFailure, so it also unchecks the switch.
                if (result == null) {
                    onFailure(Exception("response is null"))
                    return
                }
                val msg = (result as ActionResponse).body
                AppLog.e("AMAZON-ALEXA", "getAutoSenseEnable:onSuccess:$msg")
                // The body "unknown command" hides the whole row; any other body shows it, and
                // only "1" checks the switch, e.g. "0" or "" leave it off.
                if (msg != "unknown command") {
                    autoSenseLayout?.visibility = View.VISIBLE
                    autoSenseSwitch?.isChecked = msg == "1"
                } else {
                    autoSenseLayout?.visibility = View.GONE
                }
            }
        })
    }

    private fun setupModeList(items: ArrayList<MenuSlideItem>) {
        modeItems.clear()
        items.forEach {
            // Only TYPE_PLM_CONTAINER groups contribute rows, and each such group's devicesources
            // must be non-null or the !! throws.
            if (it.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER) {
                modeItems.addAll(it.devicesources!!)
            }
        }
        // With no attached activity the adapter stays null and the list is shown without one.
        modeAdapter = activity?.let { InputSourceAdapter(it) }
        modeAdapter?.setItems(modeItems)
        modeAdapter?.setOnItemClickListener(object : InputSourceAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, item: MenuSlidePLMItem?) {
                handleInputMode(item?.type)
            }
        })
        recyclerView?.adapter = modeAdapter
    }

    private fun handleInputMode(type: String?) {
        // Does nothing without a current device; separator rows are not sources and are ignored.
        val device = WAApplication.instance.currentDevice ?: return
        AppLog.e("MUZO-UI", "click mode: $type")
        if (type == "plm_sperator") return
        var deviceMode: String? = null
        // Each branch may send one string to the device and store a different one locally, e.g.
        // "plm_line-in2" sends "line-in2" but records "secord_linein", and "PLM_CLOUD_PLAY" sends
        // "wifi" but records "none".
        when (type) {
            "plm_line-in" -> {
                deviceMode = "line-in"
                DeviceActions.switchPlayMode(device, deviceMode)
            }
            "plm_line-in2" -> {
                deviceMode = "secord_linein"
                DeviceActions.switchPlayMode(device, "line-in2")
            }
            "plm_radio" -> {
                deviceMode = "fm"
                DeviceActions.switchPlayMode(device, "FM")
            }
            "plm_bluetooth" -> {
                val cap = Capabilities(
                    device.devStatus.capability,
                    device.devStatus.plm_support,
                    device.devStatus.streams
                )
                // Capability flag 14 from SourceUtils.hasFlagB chooses "extern_bluetooth" over
                // "bluetooth", and the same string is both sent and stored.
                deviceMode = if (SourceUtils.hasFlagB(cap, 14)) {
                    "extern_bluetooth"
                } else {
                    "bluetooth"
                }
                DeviceActions.switchPlayMode(device, deviceMode)
            }
            "plm_udisk" -> {
                // Reselecting the medium already playing returns early, so no command, local
                // update or delayed refresh happens.
                if (device.devInfoExt.getDlnaPlayMedium().equals("songlist-local", ignoreCase = true)) {
                    return
                }
                deviceMode = "songlist-local"
                DeviceActions.switchPlayMode(device, "udisk")
                // The USB choice keeps the USB state and lets the delayed task mark the TF card.
                scheduleDelayedRefresh(keepUsb = true, keepTf = false)
            }
            "plm_tfcard" -> {
                if (device.devInfoExt.getDlnaPlayMedium().equals("songlist-local_tf", ignoreCase = true)) {
                    return
                }
                deviceMode = "songlist-local_tf"
                // Mirror of the USB branch: sends "TFcard", keeps the TF state and lets the
                // delayed task mark USB.
                DeviceActions.switchPlayMode(device, "TFcard")
                scheduleDelayedRefresh(keepUsb = false, keepTf = true)
            }
            "plm_optical" -> {
                deviceMode = "optical"
                DeviceActions.switchPlayMode(device, "optical")
            }
            "plm_rca" -> {
                deviceMode = "RCA"
                DeviceActions.switchPlayMode(device, "RCA")
            }
            "plm_ext_usb", "plm_pc_usb" -> {
                val cap = Capabilities(
                    device.devStatus.capability,
                    device.devStatus.plm_support,
                    device.devStatus.streams
                )
                // Flag 15 selects "PCUSB", otherwise "external_usb"; both USB row types share this
                // branch.
                deviceMode = if (SourceUtils.hasFlagB(cap, 15)) {
                    "PCUSB"
                } else {
                    "external_usb"
                }
                DeviceActions.switchPlayMode(device, deviceMode)
            }
            "plm_coaxial" -> {
                deviceMode = "CO_AXIAL"
                DeviceActions.switchPlayMode(device, "co-axial")
            }
            "plm_xlr" -> {
                deviceMode = "XLR"
                DeviceActions.switchPlayMode(device, "XLR")
            }
            "PLM_HDMI" -> {
                deviceMode = "HDMI"
                DeviceActions.switchPlayMode(device, "HDMI")
            }
            "PLM_CLOUD_PLAY" -> {
                deviceMode = "none"
                DeviceActions.switchPlayMode(device, "wifi")
            }
            "PLM_CD" -> {
                deviceMode = "CD"
                // Sends "cd" while the local medium stays "CD".
                val mode = deviceMode.lowercase(Locale.getDefault())
                DeviceActions.switchPlayMode(device, mode)
            }
            "plm_phono" -> {
                deviceMode = "phono"
                DeviceActions.switchPlayMode(device, "phono")
            }
            "plm_optical2" -> {
                deviceMode = "SECOND_OPTICAL"
                DeviceActions.switchPlayMode(device, "optical2")
            }
            "plm_coaxial2" -> {
                deviceMode = "SECOND_CO_AXIAL"
                DeviceActions.switchPlayMode(device, "co-axial2")
            }
            "plm_arc" -> {
                deviceMode = "ARC"
                DeviceActions.switchPlayMode(device, "ARC")
            }
        }
        // Runs only when a branch matched. The local medium is updated right away so the adapter
        // can redraw the selection without waiting for the device to report its new mode.
        if (deviceMode != null) {
            val infoExt = device.devInfoExt
            if (infoExt != null) {
                infoExt.setDlnaPlayMediumByLocal(deviceMode)
                modeAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun scheduleDelayedRefresh(keepUsb: Boolean, keepTf: Boolean) {
        // Posts to the main looper so the runnable runs on the UI thread 1000 ms after the mode
        // command.
        Handler(Looper.getMainLooper()).postDelayed(DelayedModeRefresh(keepUsb, keepTf), 1000)
    }

    private fun sendAutoSenseCommand(value: Int) {
        // Sends "1" or "0"; the callback only logs, so the switch is not reverted if the request
        // fails.
        DeviceActions.setAutoSenseEnable(currentDevice, value.toString(), AutoSenseSetCallback())
    }

    override fun goBack() {
        activity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with deleteObserver in onDestroy so the singleton stops holding this fragment
        // once it is destroyed.
        MenuSlideManager.getInstance().addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is reused when the view is recreated, but views, listeners and theme
        // are bound again on every call.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.frag_audio_input, null)
        }
        initViews()
        initListeners()
        applySkin()
        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
        MenuSlideManager.getInstance().deleteObserver(this)
    }

    fun applyTheme() {
        rootView?.setBackgroundColor(ThemeColors.backgroundColor)
        titleView?.setTextColor(ThemeColors.textColor)
        autoSenseTitle?.setTextColor(ThemeColors.textColor)
        autoSenseTips?.setTextColor(SkinResources.getAlphaColor(0.55f, ThemeColors.textColor))

        // The switch track is tinted with the track and highlight colors; if tintDrawable returns
        // null, the switch keeps its existing track.
        val track = SkinResources.getDrawable(WAApplication.instance, 0, "global_switch_track")
        val stateList = SkinResources.createColorStateList(ThemeColors.trackColor, ThemeColors.highlightColor)
        autoSenseSwitch?.background = null
        autoSenseSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val switchTrack = SkinResources.tintDrawable(track, stateList)
        if (switchTrack != null) {
            autoSenseSwitch?.trackDrawable = switchTrack
        }
    }

    /**
     * Menu notifications, including the one from DelayedModeRefresh, arrive here and currently
     * change nothing on this screen.
     */
    override fun update(o: Observable, arg: Any?) {
    }

    // Marks the other local medium (USB or TF card) as removed unless it was just selected, then refreshes the menu.
    private class DelayedModeRefresh(
        private val keepUsb: Boolean,
        private val keepTf: Boolean
    ) : Runnable {
        /**
         * Example: after a TF selection (keepUsb false, keepTf true), a device with usbMode set
         * gets the USB marker in tfResult, and the TF check is skipped. If neither mode flag is
         * set, only the menu notification runs.
         */
        override fun run() {
            val device = WAApplication.instance.currentDevice
            if (device != null) {
                if (device.usbMode && !keepUsb) {
                    device.tfResult = "AXX+USB+FFF"
                }
                if (device.tfMode && !keepTf) {
                    device.tfResult = "AXX+MMC+FFF"
                }
            }
            MenuSlideManager.getInstance().notifyMenuChanged()
        }
    }

    /**
     * Logs both outcomes only; a null result is reported as a failure and nothing on screen
     * changes.
     */
    private class AutoSenseSetCallback : HttpCallback() {
        override fun onFailure(e: Exception) {
            AppLog.e("AMAZON-ALEXA", "setAutoSenseEnable:e:$e")
        }

        override fun onSuccess(result: Any?) {
            if (result == null) {
                onFailure(Exception("response is null"))
                return
            }
            AppLog.e("AMAZON-ALEXA", "setAutoSenseEnable:onSuccess:${(result as ActionResponse).body}")
        }
    }
}
