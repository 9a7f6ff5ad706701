/*
 * Shows a test-audio step. The caller stores the sample rate, bit depth and output mode through
 * the setters, and tapping Next forwards them to FragSPDIFSuc. Back, cancel and next all stop DLNA
 * playback on the current device after navigating, so no exit leaves the test audio playing.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import com.galsaza.view.pagesdevcenter.audioOutput.OutputType
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.skin.SkinResources
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.service.DlnaServiceProviderPool
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragPlayTestAudio : FragBaseAudioOutput() {

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var cancelButton: TextView? = null
    private var nextButton: TextView? = null

    /**
     * sampleRate and bitDepth stay at "48" and "16", and outputMode at OutputType.defaultType(),
     * unless setFormat or setOutputMode is called before the user taps Next.
     */
    private var testRunning = false
    private var sampleRate = "48"
    private var bitDepth = "16"
    private var outputMode = OutputType.defaultType()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated once and reused, while views and listeners are bound again on
        // every call.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.frag_bit_perfect_play_test_audio, null)
        }

        findViews()
        bindListeners()
        applyTheme()

        return fragmentView
    }

    override fun findViews() {
        headerView = fragmentView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        tipsView = fragmentView?.findViewById(R.id.tv_tips)
        cancelButton = fragmentView?.findViewById(R.id.btnCancel)
        nextButton = fragmentView?.findViewById(R.id.btn_next)

        titleView?.text = SkinResources.getString("SPDIF Output Resolution")


    }

    override fun bindListeners() {
        // Back and cancel behave the same: navigate back, then stop playback on the device.
        backButton?.setOnClickListener {
            FragmentNavigator.goBack(activity)
            stopDevicePlayback()
        }

        cancelButton?.setOnClickListener {
            FragmentNavigator.goBack(activity)
            stopDevicePlayback()
        }

        // The stored format and mode are handed to the next fragment before it is added, and
        // playback stops after the navigation call.
        nextButton?.setOnClickListener {
            val frag = FragSPDIFSuc()
            frag.setResolution(sampleRate, bitDepth)
            frag.setOutputMode(outputMode)

            FragmentNavigator.addFragment(activity,R.id.activity_container, frag, true)
            stopDevicePlayback()
        }

    }

    override fun onResume() {
        super.onResume()
        AppLogger.AppLog.e("UI", "page=" + this::class.java.simpleName)
    }

    /**
     * Only stores the flag. Nothing else in this class reads it.
     */
    fun setTestRunning(running: Boolean) {
        testRunning = running
    }

    /**
     * Only stores the values. They take effect when Next builds FragSPDIFSuc.
     */
    fun setFormat(hz: String, bit: String) {
        sampleRate = hz
        bitDepth = bit
    }

    fun setOutputMode(mode: Int) {
        outputMode = mode
    }

    override fun applyTheme() {
        applyButtonStyle()
        // "#00000000" is fully transparent ARGB, so the header shows whatever is behind it.
        headerView?.setBackgroundColor(Color.parseColor("#00000000"))

        titleView?.setTextColor(ThemeColors.textColor)
    }

    fun stopDevicePlayback() {
        // Returns quietly when there is no current device. A missing DLNA helper for the device
        // uuid also skips the stop.
        val device = WAApplication.instance.currentDevice ?: return
        val service = DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid)
        service?.stopPlayback()
    }

    fun applyButtonStyle() {

        cancelButton?.setTextColor(ThemeColors.highlightColor)

        val context: Application = WAApplication.instance
        // The button background is tinted with a state list of highlightColor and
        // secondaryTextColor. If no list is returned, the untinted wrapped drawable is used. Its
        // bounds are set to the source drawable's minimum size.
        val bg = context.resources.getDrawable(R.drawable.btn_background)
        val drawable = SkinResources.wrapDrawable(bg)
        val colorList  = SkinResources.createColorStateList(ThemeColors.highlightColor, ThemeColors.secondaryTextColor)
        val finalDrawable  = if (colorList !=null){
            SkinResources.tintDrawable(drawable , colorList)
        }else{
            drawable
        }
        if (finalDrawable != null) {
            nextButton?.apply {
                finalDrawable.setBounds(0,0,bg.minimumWidth,bg.minimumHeight)
                background = finalDrawable
                setTextColor(ThemeColors.buttonTextColor)
            }
        }
    }
}
