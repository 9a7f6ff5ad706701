/*
 * Shows the audio settings screen for the application's current device: fixed volume, aux or line
 * out level, volume limit, SPDIF, coax and MQA rows, each shown or hidden by project, app config,
 * firmware version or capability flags. onCreateView takes the current device, inflates the layout
 * once, then runs initViews, initListeners and initSkin in that order. onResume refreshes the
 * volume limit text and sends two HTTP queries, one for the aux out type and one for MQA
 * capability, whose callbacks fill in row values. The fixed volume switch sends its state to the
 * device and moves back when the request fails, with revertingSwitch stopping that reset from
 * sending another request. EventBus registration spans onCreate to onDestroy, so device status and
 * MQA events arrive while the fragment exists, and opening SPDIF or coax posts a RefreshEvent.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.skin.SkinResources
import com.galsaza.action.AppFirstTimeSessions
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.capability.Capabilities
import com.galsaza.model.capability.SourceUtils
import com.galsaza.omnia.R
import com.galsaza.service.DlnaHelper
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.view.pagesdevcenter.VolumeLimitActivity
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.AppConfig
import config.ThemeColors
import kotlinx.android.synthetic.main.frag_audio_setting.view.*
import com.galsaza.view.pagesdevcenter.audioOutput.OutputType as AudioOutputTypes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * View fields are nullable and filled by initViews, so every access uses a safe call and does
 * nothing until the content view is bound.
 */
class FragAudioSetting : FragBaseAudioOutput() {
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleText: TextView? = null
    private var fixedVolumeLayout: LinearLayout? = null
    private var fixedVolumeLabel: TextView? = null
    private var fixedVolumeSwitch: Switch? = null
    private var fixedVolumeDescText: TextView? = null
    private var auxOutTitle: TextView? = null
    private var auxOutDescText: TextView? = null
    private var auxOutLevelText: TextView? = null
    private var auxOutLayout: RelativeLayout? = null
    private var spdifLayout: RelativeLayout? = null
    private var volumeLimitText: TextView? = null
    private var auxOutArrow: ImageView? = null
    private var volumeLimitArrow: ImageView? = null
    private var spdifTips: ImageView? = null
    private var spdifArrow: ImageView? = null

    /**
     * Snapshot of WAApplication.instance.currentDevice, taken on each onCreateView; every device
     * request and cached status read on this page goes through it.
     */
    private var deviceItem: DeviceItem? = null
    /**
     * True only while the failure path resets the switch, so the checked listener returns early
     * instead of sending a new request.
     */
    private var revertingSwitch = false

    private var volumeLimitLayout: RelativeLayout? = null
    private var volumeLimitTitle: TextView? = null
    private var spdifTitle: TextView? = null

    private var audioOutputLayout: RelativeLayout? = null
    private var audioOutputTitle: TextView? = null
    private var audioOutputArrow: ImageView? = null
    private var audioOutputValue: TextView? = null

    private var coaxLayout: RelativeLayout? = null
    private var coaxTitle: TextView? = null
    private var coaxArrow: ImageView? = null
    private var coaxTips: ImageView? = null
    private var coaxValue: TextView? = null

    /**
     * Empty marker posted on the default EventBus after the SPDIF or coax page is opened; it
     * carries no data.
     */
    class RefreshEvent

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        AppLogger.AppLog.e("UI", "page=${this::class.java.simpleName}")
        // Read from the cached device status on every resume, not once in initViews.
        volumeLimitText?.text = "${deviceItem?.devStatus?.max_volume}%"
        fetchAuxOutType()
        fetchMqaCapability()
    }

    /**
     * on is 1 to fix the volume and 0 to release it; the switch listener is the only caller shown.
     */
    private fun sendVolumeControl(on:Int){
        DeviceActions.setVolumeControl(deviceItem, on, object : HttpCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                Log.i("AUDIO_FIXED", "e=$e")
                activity?.runOnUiThread {
                    revertingSwitch = true
                    // Puts the switch back to its position before the toggle: a failed request
                    // with on=1 unchecks it, and one with on=0 checks it.
                    fixedVolumeSwitch?.isChecked = on != 1
                    revertingSwitch = false
                }
            }
            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                // Any reply that is not an ActionResponse takes the failure path, which also
                // resets the switch.
                if (response !is ActionResponse) {
                    onFailure(Exception("err"))
                    return
                }
                // The cached status changes only after the device returns an ActionResponse. On
                // failure the switch returns to its previous position and a log line is written.
                deviceItem!!.devStatus.volum_control = on
                Log.i("AUDIO_FIXED", "suc")
            }
        })
    }

    /**
     * Failures get only the base handling, so the level text keeps its last value; on success the
     * reply body is handed to showAuxOutLevel on the UI thread and dropped if the activity is
     * gone.
     */
    fun fetchAuxOutType() {
        DeviceActions.getAuxOutType(deviceItem, object : HttpCallback() {
            override fun onFailure(e1: Exception?) {
                super.onFailure(e1)
            }
            override fun onSuccess(answer: Any?) {
                if (answer == null || answer !is ActionResponse) {
                    onFailure(Exception("err"))
                    return
                }
                val body = answer.body
                activity?.runOnUiThread { showAuxOutLevel(body) }
            }
        })
    }

    /**
     * Maps the device code to a label: "1" gives "1 Vrms", "2" gives "2 Vrms", "3" and "4" give
     * skin strings; any other value leaves the text unchanged.
     */
    fun showAuxOutLevel(auxoutType:String){
        if(auxoutType == "1"){
            auxOutLevelText?.text = "1 Vrms"
        }
        else if(auxoutType == "2"){
            auxOutLevelText?.text = "2 Vrms"
        }
        else if(auxoutType == "3"){
            auxOutLevelText?.text =  SkinResources.getString("newadddevice_800mVrms")
        }
        else if(auxoutType == "4"){
            auxOutLevelText?.text = SkinResources.getString("newadddevice_500mVrms")
        }
    }

    /**
     * Titles take the theme text color, while secondary text and arrow tints use that color at 0.4
     * alpha.
     */
    private fun applyThemeColors() {
        headerView?.setBackgroundColor(ThemeColors.backgroundColor)
        titleText?.setTextColor(ThemeColors.textColor)

        auxOutTitle?.setTextColor(ThemeColors.textColor)
        volumeLimitTitle?.setTextColor(ThemeColors.textColor)
        audioOutputTitle?.setTextColor(ThemeColors.textColor)
        spdifTitle?.setTextColor(ThemeColors.textColor)
        fixedVolumeLabel?.setTextColor(ThemeColors.textColor)

        fixedVolumeDescText?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        auxOutDescText?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        auxOutLevelText?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        volumeLimitText?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        audioOutputValue?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))

        auxOutArrow?.background?.setTint(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        volumeLimitArrow?.background?.setTint(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        spdifArrow?.background?.setTint(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        audioOutputArrow?.background?.setTint(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))

        // Clears the background so only the thumb and track drawables set below are drawn.
        fixedVolumeSwitch?.background = null

        val accent = ThemeColors.highlightColor
        fixedVolumeSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        // The track drawable is tinted with a state list built from the theme track color and the
        // highlight color; if tintDrawable returns null the switch keeps its current track.
        val trackOff = SkinResources.getDrawable(WAApplication.instance, 0, "global_switch_track")
        val trackTint = SkinResources.createColorStateList(ThemeColors.trackColor, accent)
        SkinResources.tintDrawable(trackOff, trackTint)?.let { fixedVolumeSwitch?.trackDrawable = it }
    }

    /**
     * Binds views through synthetic accessors on the content view, so it must run after
     * setContentView, then sets labels and row visibility from the device and config.
     */
    override fun initViews() {
        headerView = getContentView()?.vheader
        backButton = headerView?.vback
        titleText = headerView?.vtitle
        fixedVolumeLayout = getContentView()?.vlayout
        auxOutLayout = getContentView()?.vlayout1
        volumeLimitLayout = getContentView()?.vlayout2
        spdifLayout = getContentView()?.vlayout3

        fixedVolumeLabel  = getContentView()?.tv_lab1
        fixedVolumeSwitch = getContentView()?.onOff
        fixedVolumeDescText = getContentView()?.tv_desc1
        auxOutTitle = getContentView()?.vtxt1
        auxOutLevelText = getContentView()?.tv_more1
        auxOutDescText = getContentView()?.tv_desc2
        volumeLimitTitle = getContentView()?.vtxt2
        spdifTitle= getContentView()?.vtxt3
        volumeLimitText = getContentView()?.tv_more2
        auxOutArrow = getContentView()?.vmore1
        volumeLimitArrow = getContentView()?.vmore2
        spdifArrow = getContentView()?.vmore3

        audioOutputLayout = getContentView()?.vlayout4
        audioOutputTitle = getContentView()?.vtxt4
        audioOutputArrow = getContentView()?.vmore4
        spdifTips = getContentView()?.vtips
        audioOutputValue = getContentView()?.tv_more4

        coaxLayout  = getContentView()?.vlayout5
        coaxTitle = getContentView()?.vtxt5
        coaxArrow = getContentView()?.vmore5
        coaxTips = getContentView()?.vtips5
        coaxValue = getContentView()?.tv_more5

        mqaLayout  = getContentView()?.vlayout6
        mqaTitle = getContentView()?.vtxt6
        mqaArrow = getContentView()?.vmore6
        mqaValue = getContentView()?.tv_more6

        titleText?.text = SkinResources.getString("Audio Settings")

        fixedVolumeLabel?.text = SkinResources.getString("Fixed volume output")
        // The same project check picks the product name for the fixed volume text: a Muzo Pro
        // project gives "Streamer Max", any other gives "Streamer Go".
        val mdProjuct = deviceItem?.project
        val productName = if (DeviceProperty.isMuzoProProject(mdProjuct)) {
            "Streamer Max"
        } else {
            "Streamer Go"
        }
        val fixedVolumeDesc = "If turn on it, the volume of ${productName} will be fixed at 100, you can only use the audio system to control audio output volume, such as speaker, amplifier, TV and etc, you can’t change it from this app and ${productName}.\n\nIf you hear some noise and distortion from your audio system after turn on it, please choose aux out level to 1 Vrms"
        // The composed sentence, with the product name already inserted, is passed to
        // SkinResources.getString as the lookup key.
        fixedVolumeDescText?.text = SkinResources.getString(fixedVolumeDesc)

        if(DeviceProperty.isMuzoProProject(mdProjuct)){
            auxOutTitle?.text = SkinResources.getString("Line out level")
        }
        else{
            auxOutTitle?.text = SkinResources.getString("Aux out level")
        }
        auxOutDescText?.text = SkinResources.getString("devicesetting_It_only_works_for_Aux_out")
        // The aux description is given text but always hidden.
        auxOutDescText?.visibility = View.GONE

        volumeLimitTitle?.text = SkinResources.getString("Volume limit")
        val spdifDesc = SkinResources.getString("devicesetting_SPDIF_streaming_quality") //SPDIF streaming quality
        spdifTitle?.text = spdifDesc
        audioOutputTitle?.text = SkinResources.getString("Audio output")

        auxOutArrow?.background = SkinResources.getDrawable("devicelist_settings_more_default")
        volumeLimitArrow?.background = SkinResources.getDrawable("devicelist_settings_more_default")
        spdifArrow?.background = SkinResources.getDrawable("devicelist_settings_more_default")
        audioOutputArrow?.background = SkinResources.getDrawable("devicelist_settings_more_default")

        // The row appears only when AppConfig.supportFixedVolume is on and volum_control is not
        // -1; with no device or status it also appears, unchecked. Example: 1 shows it checked, 0
        // shows it unchecked, -1 leaves the layout's default visibility.
        val fixedVolumeEnabled = AppConfig.supportFixedVolume
        val devStatus = deviceItem?.devStatus
        if(fixedVolumeEnabled) {
            if (deviceItem == null || devStatus == null || devStatus.volum_control != -1) {
                fixedVolumeLayout?.visibility = View.VISIBLE
                // In onCreateView this runs before initListeners attaches the checked listener, so
                // setting the first state there sends no request.
                fixedVolumeSwitch?.isChecked = deviceItem?.devStatus?.volum_control == 1
            }
        }

        deviceItem?.let {
            val capabilities = Capabilities(it.devStatus.capability,it.devStatus.plm_support,it.devStatus.streams)
            // The SPDIF row needs a non-empty HiFiSRC_version that contains "1.0" and the
            // capability flag checked below; otherwise it keeps the layout's default visibility.
            if(!TextUtils.isEmpty(it.devStatus.HiFiSRC_version)) {
                if(deviceItem?.devStatus?.HiFiSRC_version?.contains("1.0") == true) {
                    // capability bit 21 gates the SPDIF settings entry
                    if(SourceUtils.hasFlagB(capabilities, 21)) {
                        spdifLayout?.visibility = View.VISIBLE
                        // The tip dot stays visible until the bit-perfect flag is saved, which
                        // happens when the SPDIF row is tapped.
                        if(!AppFirstTimeSessions.getBitPerfect()){
                            spdifTips?.visibility = View.VISIBLE
                        }
                        else{
                            spdifTips?.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // The coax row is shown and styled only for Muzo Pro projects; applyThemeColors does not
        // cover it.
        if(DeviceProperty.isMuzoProProject(deviceItem?.project)){
           coaxLayout?.visibility = View.VISIBLE
            coaxTitle?.text = SkinResources.getString("Coax Output Resolution")
            coaxTitle?.setTextColor(ThemeColors.textColor)
            coaxArrow?.background = SkinResources.getDrawable("devicelist_settings_more_default")
            coaxArrow?.background?.setTint(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
            coaxValue?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        }

        // The MQA row is always styled here, but fetchMqaCapability decides whether it is visible.
        mqaTitle?.text = SkinResources.getString("newadddevice_MQA_Core_Decoder_Beta")
        mqaTitle?.setTextColor(ThemeColors.textColor)
        mqaValue?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        mqaArrow?.background = SkinResources.getDrawable("devicelist_settings_more_default")
        mqaArrow?.background?.setTint(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))

    }

    /**
     * Sub-pages are opened with FragmentNavigator into activity_container, passing true as the
     * last argument each time.
     */
    override fun initListeners() {
        backButton?.setOnClickListener {
            goBack()
        }
        volumeLimitLayout?.setOnClickListener {
            val intent = Intent(activity, VolumeLimitActivity::class.java)
            startActivity(intent)
        }

        auxOutLayout?.setOnClickListener {
            val fragOut = FragAuxOut()
            // FragAuxOut receives this fragment through setDueToFixedVolumn before it is shown.
            fragOut.setDueToFixedVolumn(this)
            FragmentNavigator.showFragment(activity, R.id.activity_container, fragOut,true)
        }
        spdifLayout?.setOnClickListener {
            // The SPDIF page gets its output type from OutputType.spdif(); the tap also saves the
            // bit-perfect flag so the tip stays hidden on later visits.
            val index =  AudioOutputTypes.spdif()
            val fragOut = FragSPDIF()
            fragOut.setOutputType(index)
            FragmentNavigator.showFragment(activity, R.id.activity_container, fragOut,true)
            AppFirstTimeSessions.saveBitPerfect(true)
            spdifTips?.visibility = View.GONE
            postRefreshEvent()
        }

        audioOutputLayout?.setOnClickListener { }

        coaxLayout?.setOnClickListener {
            // Coax uses the same FragSPDIF page with OutputType.coax(), but it saves no flag, so
            // only the current view's tip is hidden.
            val index =  AudioOutputTypes.coax()
            val fragOut = FragSPDIF()
            fragOut.setOutputType(index)
            FragmentNavigator.showFragment(activity, R.id.activity_container, fragOut,true)
            coaxTips?.visibility = View.GONE
            postRefreshEvent()
        }

        fixedVolumeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (revertingSwitch) return@setOnCheckedChangeListener
            if (isChecked){
                sendVolumeControl(1)
            }
            else{
                sendVolumeControl(0)
            }
        }

        mqaLayout?.setOnClickListener {
            val fragOut = FragMQASetting()
            FragmentNavigator.showFragment(activity, R.id.activity_container, fragOut,true)
        }
    }

    override fun initSkin() {
        applyThemeColors()
    }

    /**
     * After the base handling, the host activity is finished as well.
     */
    override fun goBack() {
        super.goBack()
        activity?.finish()
    }

    private fun postRefreshEvent() {
        EventBus.getDefault().post(RefreshEvent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy, not onDestroyView, so events can arrive while no
        // view is bound; the handlers use safe calls on views.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: DlnaHelper.DeviceStatusChangedEvent) {
        // Re-reads volum_control from the cached status, so the switch follows reported device
        // changes; 1 checks it and any other value or null unchecks it.
        fixedVolumeSwitch?.isChecked = deviceItem?.devStatus?.volum_control == 1
    }

    /**
     * Bound in initViews together with the other rows; until then they stay null and every use
     * skips them.
     */
    private var mqaLayout: RelativeLayout? = null
    private var mqaTitle: TextView? = null
    private var mqaArrow: ImageView? = null
    private var mqaValue: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Read again each time the view is created, so a device switch in the application is
        // picked up when the view is created again.
        deviceItem = WAApplication.instance.currentDevice

        // The layout is inflated only once; later calls reuse the stored content view and bind
        // views and listeners again.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.frag_audio_setting, null))
        }

        initViews()
        initListeners()
        initSkin()

        return getContentView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventItem: FragMQASetting.MqaEventItem) {
        // Decoder_OFF shows "Off"; any other event type shows "On".
        if(eventItem.type == FragMQASetting.EnumMQA.Decoder_OFF){
            mqaValue?.text = SkinResources.getString("iheartradio_Off")
        }
        else{
            mqaValue?.text = SkinResources.getString("iheartradio_On")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unlike fetchAuxOutType, this callback sets row views directly, without posting to the UI
     * thread.
     */
    fun fetchMqaCapability() {
        DeviceActions.getMqaReceiverCap(deviceItem, object : HttpCallback() {
            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                AppLogger.AppLog.e("DEVICE-UI", "getMQAReceiverCap e$e")
            }

            override fun onSuccess(answer: Any?) {
                super.onSuccess(answer)
                if (answer == null || answer !is ActionResponse) {
                    onFailure(Exception("fail"))
                    return
                }
                val body = answer.body
                AppLogger.AppLog.e("DEVICE-UI", "getMQAReceiverCap success body=$body")
                // The reply "unknown command" hides the MQA row; any other body shows it, with "5"
                // read as Off and every other value, such as "1", shown as On.
                if (body == "unknown command") {
                    mqaLayout?.visibility = View.GONE
                } else {
                    mqaLayout?.visibility = View.VISIBLE
                    if (body == "5") {
                        mqaValue?.text = SkinResources.getString("iheartradio_Off")
                    } else {
                        mqaValue?.text = SkinResources.getString("iheartradio_On")
                    }
                }
            }
        })
    }

}
