/*
 * Confirms a tested SPDIF or coax resolution and writes it to the device. The caller passes the
 * rate, depth and output through setResolution and setOutputMode before the view is created,
 * because initViews builds the title and tip from them. Done first reads the output's current
 * resolution and keeps its last field. It then writes the new resolution and, on success, pops
 * this page and the one below it and has the remaining FragSPDIF read the device again.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.skin.SkinResources
import config.ThemeColors

/**
 * The end of the SPDIF / coax test: the test audio played, so the tested resolution becomes the
 * output's maximal resolution ("hz:bit:fixed", the device's fixed flag kept), then the pages go
 * back to the resolution page.
 */
class FragSPDIFSuc : FragBaseAudioOutput() {

    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var doneButton: TextView? = null
    private var backButton: Button? = null

    /** Short rate as the test page names it: "44", "48", "88", "96", "176", "192". */
    private var sampleRate = "48"
    private var bitDepth = "16"
    /**
     * Any value other than OutputType.coax() is treated as the optical output, both for the title
     * and for the requests.
     */
    private var outputMode = OutputType.defaultType()

    fun setResolution(hz: String, bit: String) {
        sampleRate = hz
        bitDepth = bit
    }

    fun setOutputMode(mode: Int) {
        outputMode = mode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_spdif_suc, null)
        }
        initViews()
        initListeners()
        initSkin()
        return rootView
    }

    override fun initViews() {
        val header = rootView?.findViewById<View>(R.id.vheader)
        backButton = header?.findViewById(R.id.vback)
        titleView = header?.findViewById(R.id.vtitle)
        titleView?.text = SkinResources.getString(
            if (outputMode == OutputType.coax()) "NewDeviceList_Coax_Output_Resolution" else "devicelist_SPDIF_Output_Resolution"
        )
        tipsView = rootView?.findViewById(R.id.tv_suc_tips)
        // The tip shows the short rate with its decimal restored: "44" and "16" give "16 bits" and
        // "44.1 kHz", while "96" stays "96 kHz".
        tipsView?.text = String.format(
            SkinResources.getString("devicelist_Selected_output_resolution_________"),
            "$bitDepth bits", "${when (sampleRate) { "44" -> "44.1"; "88" -> "88.2"; "176" -> "176.4"; else -> sampleRate }} kHz"
        )
        doneButton = rootView?.findViewById(R.id.btn_done)
        doneButton?.text = SkinResources.getString("setting_Done")
    }

    override fun initListeners() {
        backButton?.setOnClickListener { goBack() }
        doneButton?.setOnClickListener { saveResolution() }
    }

    override fun initSkin() {
        titleView?.setTextColor(ThemeColors.textColor)
        tipsView?.setTextColor(ThemeColors.textColor)
        doneButton?.setTextColor(ThemeColors.buttonTextColor)
        doneButton?.setBackgroundColor(ThemeColors.buttonNormalColor)
    }

    /** Reads the output's fixed flag, then sets the tested rate and depth with it. */
    private fun saveResolution() {
        val device = WAApplication.instance.currentDevice
        val optical = outputMode != OutputType.coax()
        DeviceActions.getDeviceResolution(device, optical, object : HttpCallback() {
            override fun onSuccess(response: Any?) {
                // A reply that is not an ActionResponse gives an empty body, so the fixed field
                // falls back to "0" and the write still goes ahead.
                val current = (response as? ActionResponse)?.body ?: ""
                // The last colon-separated field is kept: "96000:24:1" gives "1", and a body with
                // no colon gives "0".
                val fixed = current.substringAfterLast(":", "0")
                // For example, rate "88", depth "24" and fixed "1" give "88200:24:1".
                val resolution = "${hertz(sampleRate)}:$bitDepth:$fixed"
                DeviceActions.setDeviceResolution(device, optical, resolution, object : HttpCallback() {
                    override fun onSuccess(answer: Any?) {
                        AppLogger.AppLog.e("DEVICE-UI", "set resolution $resolution")
                        backToResolutionPage()
                    }

                    override fun onFailure(e: Exception?) {
                        WAApplication.instance.showToast(activity, true, "fail")
                    }
                })
            }

            override fun onFailure(e: Exception?) {
                WAApplication.instance.showToast(activity, true, "fail")
            }
        })
    }

    /** Closes this page and the test page below it; the resolution page reads the device again. */
    private fun backToResolutionPage() {
        // A page no longer attached to an activity goes nowhere and refreshes nothing.
        val host = activity ?: return
        FragmentNavigator.goBack(host)
        FragmentNavigator.goBack(host)
        // The last FragSPDIF among the manager's fragments is the one refreshed; when none is
        // found, nothing happens.
        host.supportFragmentManager.fragments.filterIsInstance<FragSPDIF>().lastOrNull()?.fetchDeviceResolution()
    }

    /**
     * Short rates become hertz: "44" gives "44100", "96" gives "96000", and a rate that is not a
     * number gives "48000".
     */
    private fun hertz(rate: String): String = when (rate) {
        "44" -> "44100"
        "88" -> "88200"
        "176" -> "176400"
        else -> (rate.toIntOrNull()?.times(1000) ?: 48000).toString()
    }
}
