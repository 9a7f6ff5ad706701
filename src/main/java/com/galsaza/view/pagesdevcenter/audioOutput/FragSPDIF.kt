/*
 * Lets the user pick the highest sample rate and bit depth for the optical or coax digital output,
 * and lock that setting with a switch. On each resume it asks the device for its current
 * "hz:bit:fixed" string and checks the matching radios and switch. Radio-group listeners keep the
 * two sample-rate groups mutually exclusive and refresh the summary line. Tapping the play text
 * opens the test-audio page and queues a test track in the chosen format. setOutputType must run
 * before the view is created, because bindViews reads outputType to choose the title and prompt
 * texts.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.omnia.R
import com.galsaza.service.QueueUtils
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * SPDIF 多采样率设置页
 */
class FragSPDIF : FragBaseAudioOutput() {

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TitleTextView? = null

    private var lowRateGroup: RadioGroup? = null
    private var highRateGroup: RadioGroup? = null
    private var bitDepthGroup: RadioGroup? = null

    private var radio48: RadioButton? = null
    private var radio88: RadioButton? = null
    private var radio96: RadioButton? = null
    private var radio176: RadioButton? = null
    private var radio441: RadioButton? = null
    private var radio192: RadioButton? = null
    private var radio16: RadioButton? = null
    private var radio24: RadioButton? = null

    private var connectText: TextView? = null
    private var lab1Text: TextView? = null
    private var lab2Text: TextView? = null
    private var sampleRateLabel: TextView? = null
    private var bitDepthLabel: TextView? = null
    private var resolutionText: TextView? = null
    private var lab5Text: TextView? = null
    private var desc1Text: TextView? = null

    private var onOffSwitch: Switch? = null

    /**
     * Chooses the optical or coax texts in bindViews and the optical flag sent when reading the
     * device; defaults to optical.
     */
    private var outputType: Int = OutputType.optical()
    /**
     * When true, back closes the whole host activity instead of popping this fragment off the
     * navigator.
     */
    private var finishActivityOnBack: Boolean = false
    /**
     * When true, goBack does nothing and the back button is made invisible; the same value is
     * passed to the test page through setTestRunning.
     */
    private var hideBackButton: Boolean = false
    /**
     * Emptied by clearCache when the view is destroyed.
     */
    private var cache: HashMap<Any, Any>? = null
    /**
     * Follows the switch: "1" when checked and "0" when unchecked, the same encoding as the fixed
     * field in the device's reply.
     */
    private var fixedSetting: String = "0"

    /**
     * The two %s slots take the bit depth first and then the rate, e.g. "24" and "96".
     */
    private val testAudioUrlTemplate =
        "https://app-resource.audio-vendor.example/music/July-MySoul_%sbits_%skHz.flac"

    fun setFinishActivityOnBack(finishActivityOnBack: Boolean) {
        this.finishActivityOnBack = finishActivityOnBack
    }

    /**
     * Call before onCreateView, since bindViews and fetchDeviceResolution read the value at the
     * time they run.
     */
    fun setOutputType(outputType: Int) {
        this.outputType = outputType
    }

    /**
     * The layout is inflated once and then reused, but views and listeners are bound again on
     * every call; refreshSkin runs last so that the colours land on views that are already bound.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_audio_spdif, null)
        }
        bindViews()
        bindListeners()
        refreshSkin()
        return contentView
    }

    override fun refreshSkin() {
        applySkinColors()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.AppLog.e("UI", "page=${FragSPDIF::class.java.simpleName}")
        // 每次进入或返回页面时自动读取设备当前设置
        fetchDeviceResolution()
    }

    /**
     * 读取设备当前输出分辨率，返回格式 "hz:bit:fixed"
     */
    fun fetchDeviceResolution() {
        val device = WAApplication.instance.currentDevice
        // The boolean is true for optical and false for any other output type.
        DeviceActions.getDeviceResolution(
            device,
            outputType == OutputType.optical(),
            object : HttpCallback() {
                // A failure leaves the radios and switch as they are.
                override fun onFailure(exception: Exception?) {
                    super.onFailure(exception)
                }
                override fun onSuccess(body: Any?) {
                    super.onSuccess(body)
                    // Any body that is not an ActionResponse is passed to onFailure.
                    if (body is ActionResponse) {
                        val str = body.body
                        try {
                            // For "96000:24:1", hz is "96000", bitStr is "24" and fixedStr is "1".
                            // A reply with no colon, or with a single colon, makes substring
                            // throw; the empty catch swallows that and nothing is applied.
                            val indexOf = str.indexOf(":")
                            val hz = str.substring(0, indexOf)
                            val bitStr = str.substring(str.indexOf(":") + 1, str.lastIndexOf(":"))
                            val fixedStr = str.substring(str.lastIndexOf(":") + 1)
                            applyResolution(hz, bitStr, fixedStr)
                        } catch (_: Exception) {}
                    } else {
                        onFailure(Exception("err"))
                    }
                }
            }
        )
    }

    /**
     * 回填设备当前分辨率到 UI
     * hz : "44100" | "48000" | "88200" | "96000" | "176400" | "192000"
     * bit: "16" | "24"
     * fixed: "0" | "1"
     */
    fun applyResolution(hz: String, bit: String, fixed: String) {
        // A value outside these cases matches no branch and leaves the current check alone.
        // Checking a radio fires its group listener, which clears the other rate group and
        // refreshes the summary.
        when (hz) {
            "44100"  -> radio441?.isChecked  = true
            "48000"  -> radio48?.isChecked   = true
            "88200"  -> radio88?.isChecked   = true
            "96000"  -> radio96?.isChecked   = true
            "176400" -> radio176?.isChecked  = true
            "192000" -> radio192?.isChecked  = true
        }
        when (bit) {
            "16" -> radio16?.isChecked = true
            "24" -> radio24?.isChecked = true
        }
        // Setting the switch fires its listener, which keeps fixedSetting in step with the device
        // value.
        when (fixed) {
            "0" -> onOffSwitch?.isChecked = false
            "1" -> onOffSwitch?.isChecked = true
        }
    }

    /**
     * The order of the checks matters: a hidden back button blocks both ways of leaving the page.
     */
    override fun goBack() {
        if (hideBackButton) return
        if (finishActivityOnBack) {
            activity?.finish()
        } else {
            FragmentNavigator.goBack(activity)
        }
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Header widgets are looked up inside headerView, and every other widget inside contentView.
     * If outputType is neither optical nor coax, the title and first prompt keep whatever text the
     * layout sets.
     */
    override fun bindViews() {
        val root = contentView
        headerView = root?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        lowRateGroup = root?.findViewById(R.id.vrbg1)
        highRateGroup = root?.findViewById(R.id.vrbg2)
        bitDepthGroup = root?.findViewById(R.id.vrbg3)

        radio48 = root?.findViewById(R.id.rbh_48)
        radio88 = root?.findViewById(R.id.rbh_88)
        radio96 = root?.findViewById(R.id.rbh_96)
        radio176 = root?.findViewById(R.id.rbh_176)
        radio441 = root?.findViewById(R.id.rbh_441)
        radio192 = root?.findViewById(R.id.rbh_192)

        radio16 = root?.findViewById(R.id.rbb_16)
        radio24 = root?.findViewById(R.id.rbb_24)

        connectText = root?.findViewById(R.id.vtxt_connect)
        lab1Text = root?.findViewById(R.id.tv_lab1)
        if (outputType == OutputType.optical()) {
            val oplSPDIF = SkinResources.getString("devicelist_Choose_the_maximal_optical_output_resolution_")
            lab1Text?.text = oplSPDIF
        } else if (outputType == OutputType.coax()) {
            val oplSPDIF = SkinResources.getString("NewDeviceList_Choose_the_maximal_Coax_output_resolution")
            lab1Text?.text = oplSPDIF
        }


        lab2Text = root?.findViewById(R.id.tv_lab2)
        sampleRateLabel = root?.findViewById(R.id.tvlab2)
        bitDepthLabel = root?.findViewById(R.id.tvlab3)
        resolutionText = root?.findViewById(R.id.tvlab4)
        lab5Text = root?.findViewById(R.id.tv_lab5)
        onOffSwitch = root?.findViewById(R.id.onOff)
        desc1Text = root?.findViewById(R.id.tv_desc1)

        if (outputType == OutputType.optical()) {
            val spdifDisplay = SkinResources.getString("devicelist_SPDIF_Output_Resolution")
            titleView?.text = spdifDisplay
        } else if (outputType == OutputType.coax()) {
            val coaxDisplay = SkinResources.getString("NewDeviceList_Coax_Output_Resolution")
            titleView?.text = coaxDisplay
        }




        lab2Text?.text = SkinResources.getString("devicelist_1__Choose_the_maximal_sample_rate_or_bit_depth__n2__Click_the__Play_Test_Audio__button_to_check_if_y")
        sampleRateLabel?.text = SkinResources.getString("devicelist_Sample_rate_")
        bitDepthLabel?.text = SkinResources.getString("devicelist_Bit_depth_")
        connectText?.text = SkinResources.getString("devicelist_Play_test_audio")
        // The visibility is taken from hideBackButton once, when the views are bound.
        backButton?.visibility = if (hideBackButton) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The summary is refreshed before the high group is cleared. Clearing that group fires its
     * listener with NO_ID, which refreshes the summary again but leaves this group alone. Only the
     * 44.1, 48 and 96 ids clear the high group.
     */
    override fun bindListeners() {
        lowRateGroup?.setOnCheckedChangeListener { _, checkedId ->
            updateResolutionText()
            when (checkedId) {
                R.id.rbh_441 -> if (radio441?.isChecked == true) {
                    highRateGroup?.clearCheck()
                }
                R.id.rbh_48 -> if (radio48?.isChecked == true) {
                    highRateGroup?.clearCheck()
                }
                R.id.rbh_96 -> if (radio96?.isChecked == true) {
                    highRateGroup?.clearCheck()
                }
                else -> {}
            }
        }

        // Checking any high-group rate clears the low-rate group, which mirrors the clear done in
        // the low-rate listener.
        highRateGroup?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != View.NO_ID) {
                // The NO_ID guard stops a loop: when the low listener clears this group, this
                // listener sees NO_ID and does not clear the low group back.
                lowRateGroup?.clearCheck()
            }
            updateResolutionText()
        }

        bitDepthGroup?.setOnCheckedChangeListener { _, _ ->
            updateResolutionText()
        }

        connectText?.setOnClickListener {
            playSelectedTest()
        }

        backButton?.setOnClickListener { goBack() }

        // Only the local field is changed here; nothing is sent to the device.
        onOffSwitch?.setOnCheckedChangeListener { _, isChecked ->
            fixedSetting = if (isChecked) "1" else "0"
        }
    }

    /**
     * When no radio is checked, the rate falls back to "48" and the depth to "16". For example, 24
     * and 176.4 checked give "24 bits" and "176.4 kHz" in the two slots of the format string.
     */
    fun updateResolutionText() {
        val digit = when {
            radio441?.isChecked == true -> "44.1"
            radio48?.isChecked == true  -> "48"
            radio88?.isChecked == true  -> "88.2"
            radio176?.isChecked == true -> "176.4"
            radio96?.isChecked == true  -> "96"
            radio192?.isChecked == true -> "192"
            else -> "48"
        }
        val bits = when {
            radio16?.isChecked == true -> "16"
            radio24?.isChecked == true -> "24"
            else -> "16"
        }
        resolutionText?.text = String.format(
            SkinResources.getString("devicelist_Selected_output_resolution_________"),
            "$bits bits", "$digit kHz"
        )
    }

    /**
     * Fractional rates are cut to whole numbers for the file name: 44.1 becomes "44", 88.2 becomes
     * "88" and 176.4 becomes "176". So 44.1 kHz at 16 bits calls openTestAudio("16", "44"), with
     * the same defaults as the summary line.
     */
    fun playSelectedTest() {
        val digit = when {
            radio48?.isChecked == true  -> "48"
            radio96?.isChecked == true  -> "96"
            radio192?.isChecked == true -> "192"
            radio441?.isChecked == true -> "44"
            radio88?.isChecked == true  -> "88"
            radio176?.isChecked == true -> "176"
            else -> "48"
        }
        val bits = when {
            radio16?.isChecked == true -> "16"
            radio24?.isChecked == true -> "24"
            else -> "16"
        }
        openTestAudio(bits, digit)
    }

    /**
     * The test page is given the format, the output type and the back-hiding flag, and is then
     * added to activity_container through the navigator.
     */
    fun openTestAudio(bit: String, hz: String) {
        FragPlayTestAudio().apply {
            setFormat(hz, bit)
            setOutputMode(outputType)
            setTestRunning(hideBackButton)
            FragmentNavigator.addFragment(this@FragSPDIF.activity, R.id.activity_container, this, true)
        }
        // The test audio of that bit depth and rate plays on the current device; the test page stops it.
        val track = AlbumInfo().apply { playUri = String.format(testAudioUrlTemplate, bit, hz); title = playUri.substringAfterLast('/') }
        // The queue source is named after the track title, and playback starts at index 0 of the
        // single-track list.
        QueueUtils.playTracks(SourceItemBase().apply { Name = track.title }, listOf(track), 0)
    }

    /**
     * The title and the two field labels use the full text colour, while the instructions and the
     * summary use the same colour at 55% alpha.
     */
    fun applySkinColors() {
        headerView?.setBackgroundColor(ThemeColors.backgroundColor)
        titleView?.setTextColor(ThemeColors.textColor)
        lab2Text?.setTextColor(SkinResources.getAlphaColor(0.55f, ThemeColors.textColor))
        sampleRateLabel?.setTextColor(ThemeColors.textColor)
        bitDepthLabel?.setTextColor(ThemeColors.textColor)
        resolutionText?.setTextColor(SkinResources.getAlphaColor(0.55f, ThemeColors.textColor))

        // Removing the background leaves only the custom thumb and the tinted track to draw.
        onOffSwitch?.background = null
        val dateBackground = ThemeColors.highlightColor
        onOffSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val osSwitchTrack = SkinResources.getDrawable(WAApplication.instance, 0, "global_switch_track")
        // The track colour comes from trackColor and highlightColor; if tinting returns null, the
        // switch keeps its current track.
        SkinResources.tintDrawable(osSwitchTrack, SkinResources.createColorStateList(ThemeColors.trackColor, dateBackground))
            ?.let { onOffSwitch?.trackDrawable = it }

        // 播放测试音频按钮的背景与文字颜色
        val drawableConnect = WAApplication.instance.resources.getDrawable(R.drawable.btn_background)
        // The drawable is wrapped before tinting; if no colour list is returned, the wrapped
        // drawable is used without a tint.
        var deviceBack = SkinResources.wrapDrawable(drawableConnect)
        val colorStateList = SkinResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor)
        if (colorStateList != null) {
            deviceBack = SkinResources.tintDrawable(deviceBack, colorStateList)
        }
        // Bounds are set to the drawable's minimum size before it becomes the play text's
        // background, together with the button text colour.
        if (deviceBack != null && connectText != null) {
            deviceBack.setBounds(0, 0, drawableConnect.minimumWidth, drawableConnect.minimumHeight)
            connectText?.background = deviceBack
            connectText?.setTextColor(ThemeColors.buttonTextColor)
        }
    }
}
