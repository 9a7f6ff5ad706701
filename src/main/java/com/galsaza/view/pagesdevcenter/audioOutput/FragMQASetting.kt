/*
 * Shows a settings screen where the user turns an MQA decoder on or off on the current device and
 * opens a picker for its MQA capability. Each resume queries the device over HTTP and maps the
 * reply body "1" to "5" onto EnumMQA, then updates the switch, the capability label and the
 * capability row's enabled state. A user toggle calls setMqaCapability, which sends the enum
 * ordinal. On success it stores the type and posts an MqaEventItem through EventBus, which
 * onEventMessage picks up. On failure it puts the switch back to the stored mqaType. findViews
 * must run before bindListeners and applyTheme, because both use the view fields it fills.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.omnia.R
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.view.dlg.MqaCapabilityPopup
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import me.grantland.widget.AutofitTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragMQASetting : FragBaseAudioOutput() {

    /**
     * Read from the application's current device on each onCreateView and passed unchanged,
     * possibly null, to both HTTP calls and the description text.
     */
    private var device: DeviceItem? = null

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null

    private var mqaTitleView: TextView? = null
    private var mqaDesView: TextView? = null
    private var mqaSwitch: Switch? = null

    private var selectTipsView: TextView? = null
    private var mqaLayout: LinearLayout? = null
    private var mqaCaliLayout: RelativeLayout? = null
    private var mqaCaliTitleView: TextView? = null
    private var moreIcon: ImageView? = null
    private var moreText: AutofitTextView? = null
    /**
     * The last capability the device confirmed, from a get or a successful set. It starts as
     * Decoder_OFF, is used to restore the switch after a failed set and is handed to the popup as
     * the current choice.
     */
    private var mqaType: EnumMQA = EnumMQA.Decoder_OFF

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        device = WAApplication.instance.currentDevice
        // The layout is inflated once and reused, but findViews, bindListeners and applyTheme run
        // on every call, so the fields and listeners always point at this view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_mqa_setting, null)
        }

        // EventBus throws if the same subscriber registers twice, and onCreateView can run more
        // than once per instance while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViews()
        bindListeners()
        applyTheme()

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives every MqaEventItem, including the one this fragment posts after a successful set.
     * If the fragment is detached, activity is null and the update is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventItem: MqaEventItem) {
        activity?.runOnUiThread {
            moreText?.text = eventItem.text
            mqaType = eventItem.type
            applyEnabledColor(mqaType != EnumMQA.Decoder_OFF)
        }
    }

    override fun onResume() {
        super.onResume()
        // The capability is queried again on every resume, so the screen shows the device's state
        // each time it comes back into view.
        loadMqaCapability()
    }

    fun loadMqaCapability() {
        DeviceActions.getMqaReceiverCap(device, object : HttpCallback() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                // A response of any other type goes to onFailure, which only logs, so the screen
                // keeps its previous state.
                if (data !is ActionResponse) {
                    onFailure(Exception("fail"))
                    return
                }
                val resultBody = data.body
                AppLogger.AppLog.e("ACME-UI", "getMQAReceiverCap success body=" + resultBody)
                // Body codes "1" to "5" match the ordinals of NO_MQA_SUPPORT through Decoder_OFF,
                // the same numbers setMqaCapability sends. Any other body leaves moreText and
                // mqaType as they were.
                if (resultBody == "1") {
                    moreText?.text = SkinResources.getString("newadddevice_No_MQA_Support")
                    mqaType = EnumMQA.NO_MQA_SUPPORT
                } else if (resultBody == "2") {
                    moreText?.text = SkinResources.getString("newadddevice_Decoder_only")
                    mqaType = EnumMQA.DECODER_ONLY
                } else if (resultBody == "3") {
                    moreText?.text = SkinResources.getString("newadddevice_Renderer_only")
                    mqaType = EnumMQA.RENDERER
                } else if (resultBody == "4") {
                    moreText?.text = SkinResources.getString("newadddevice_Decoder_and_renderer")
                    mqaType = EnumMQA.DECODER_AND_RENDERER
                } else if (resultBody == "5") {
                    moreText?.text = SkinResources.getString("")
                    mqaType = EnumMQA.Decoder_OFF
                }
                AppLogger.AppLog.e(
                    "ACME-UI",
                    "getMQAReceiverCap success type=" + mqaType
                )
                // The switch is on for every body except "5", including unrecognised ones. For
                // example, "3" turns it on, enables the row and gives the title full colour.
                // Setting isChecked here sends nothing, because the switch listener ignores
                // changes that were not pressed.
                mqaSwitch?.isChecked = resultBody !="5"
                mqaCaliLayout?.isEnabled = resultBody !="5"
                applyEnabledColor(resultBody != "5")
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                AppLogger.AppLog.e(
                    "ACME-UI",
                    "getMQAReceiverCap e:" + e
                )
            }
        })
    }

    fun setMqaCapability(type: EnumMQA) {
        // The ordinal is sent as text, so NO_MQA_SUPPORT goes out as "1" and Decoder_OFF as "5".
        // Ordinal 5 is Decoder_OFF, which is why the checks below compare against "5".
        DeviceActions.setMqaReceiverCap(device, type.ordinal.toString(), object : HttpCallback() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (data !is ActionResponse) {
                    onFailure(Exception("fail"))
                    return
                }
                // mqaType changes only here, after success, so a failed request leaves it holding
                // the previous confirmed value.
                mqaType = type
                mqaCaliLayout?.isEnabled = type.ordinal.toString() != "5"
                applyEnabledColor(type.ordinal.toString() != "5")
                // The event carries the new type. Its text is filled only for NO_MQA_SUPPORT and
                // is empty for every other type, which clears moreText in onEventMessage.
                val item = MqaEventItem()
                item.type = type
                item.text = if (type == EnumMQA.NO_MQA_SUPPORT) {
                    SkinResources.getString("newadddevice_No_MQA_Support")
                } else {
                    ""
                }
                EventBus.getDefault().post(item)
                val resultBody: String
                resultBody = data.body
                AppLogger.AppLog.e(
                    "ACME-UI",
                    "SetMQAReceiverCap success body=" + resultBody
                )
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                AppLogger.AppLog.e(
                    "ACME-UI",
                    "SetMQAReceiverCap success e=" + e
                )
                // The user's toggle has already moved the switch and the row, so both are reset to
                // mqaType. The programmatic isChecked is not a press, so it sends no new request.
                activity?.runOnUiThread {
                    mqaSwitch?.isChecked = mqaType != EnumMQA.Decoder_OFF
                    mqaCaliLayout?.isEnabled = mqaType != EnumMQA.Decoder_OFF
                }
            }
        })
    }

    override fun findViews() {
        headerView = rootView?.findViewById(R.id.vheader)
        mqaLayout = rootView?.findViewById(R.id.vlayout_maq)
        mqaCaliLayout = rootView?.findViewById(R.id.vlayout_maq_cali)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        titleView?.text = SkinResources.getString("newadddevice_MQA")
        titleView?.setTextColor(ThemeColors.textColor)

        mqaTitleView = rootView?.findViewById(R.id.vtv_mqa_title)
        mqaDesView = rootView?.findViewById(R.id.tv_mqa_des)
        mqaTitleView?.apply {
            text = SkinResources.getString("newadddevice_MQA_Core_Decoder_Beta")
            setTextColor(ThemeColors.textColor)
        }
        mqaDesView = rootView?.findViewById(R.id.tv_mqa_des)
        mqaDesView?.apply {
            // The description fills its one format slot with one of two device names, picked by a
            // project check on the device status. A null device or status passes null into that
            // check.
            val projectValue = device?.devStatus?.project
            val deviceName =
                if (DeviceProperty.isMuzoProProject(projectValue)) "Acme Studio" else "Acme Compact"
            text = String.format(
                SkinResources.getString("newadddevice_This_unfolds_the_MQA_file_once_to_deliver_even_higher_than"),
                deviceName
            )
            setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        }

        mqaSwitch = rootView?.findViewById(R.id.onOff_mqa)
        // The track is tinted with a state list built from trackColor and highlightColor. If
        // tinting returns null, the switch keeps its default track.
        mqaSwitch?.apply {
            background = null


            val offColor = ThemeColors.trackColor
            setThumbResource(R.drawable.global_switch_thumb)

            val oTrackDrawable =
                SkinResources.getDrawable(WAApplication.instance, 0, "global_switch_track")
            val colorOn = ThemeColors.highlightColor
            val colorStateList = SkinResources.createColorStateList(offColor, colorOn)
            val newDrawable = SkinResources.tintDrawable(oTrackDrawable, colorStateList)
            if (newDrawable != null)
                setTrackDrawable(newDrawable)

        }

        selectTipsView = rootView?.findViewById(R.id.tv_select_tips)
        selectTipsView?.apply {
            text = SkinResources.getString("newadddevice_Select_MQA_capability_of_your_external_DAC")
            setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        }
        mqaCaliTitleView = rootView?.findViewById(R.id.vtv_mqa_cali_title)
        mqaCaliTitleView?.apply {
            text = SkinResources.getString("newadddevice_MQA_Capabilities")
            setTextColor(ThemeColors.textColor)
        }
        moreIcon = rootView?.findViewById(R.id.vmore_mqa)
        moreIcon?.apply {
            background = SkinResources.getDrawable("devicelist_settings_more_default")
            background.setTint(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        }

        moreText = rootView?.findViewById(R.id.tv_more)
        moreText?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
    }

    override fun bindListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                navigateBack()
            }
        })

        mqaSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // isPressed separates user touches from the programmatic isChecked in
                // loadMqaCapability and in the failure revert. Without it, those calls would send
                // set requests.
                if (buttonView.isPressed) {
                    if (isChecked) {
                        mqaCaliLayout?.isEnabled = true
                        // Turning the switch on sends NO_MQA_SUPPORT as the starting capability.
                        // The row is enabled before the reply arrives and is disabled again in
                        // onFailure if the request fails.
                        setMqaCapability(EnumMQA.NO_MQA_SUPPORT)
                    } else {
                        mqaCaliLayout?.isEnabled = false
                        setMqaCapability(EnumMQA.Decoder_OFF)
                    }
                }
            }
        })

        mqaCaliLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup receives the current mqaType and is anchored bottom-centre on
                // rootView.
                MqaCapabilityPopup(requireActivity(), rootView, mqaType).showAtLocation(
                    rootView,
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    0,
                    0
                )

            }

        })
    }

    override fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.backgroundColor)
        mqaCaliLayout?.apply {
            val bg = SkinResources.getAlphaColor(0.08f, ThemeColors.textColor)
            background = SkinResources.tintDrawable("bg_ticket_item", bg)
        }
        mqaLayout?.apply {
            val bg = SkinResources.getAlphaColor(0.08f, ThemeColors.textColor)
            background = SkinResources.tintDrawable("bg_ticket_item", bg)
        }
    }

    override fun navigateBack() {
        FragmentNavigator.goBack(activity)
    }

    /**
     * The EventBus payload. Its defaults match the off state.
     */
    class MqaEventItem {
        var type: EnumMQA = EnumMQA.Decoder_OFF
        var text: String = ""
    }

    /**
     * The declaration order is the wire format: ordinals are sent by setMqaCapability and match
     * the body codes read by loadMqaCapability. Reordering or inserting entries changes both.
     * UNKNOWN, ordinal 0, is never produced by the get mapping.
     */
    enum class EnumMQA {
        UNKNOWN,
        NO_MQA_SUPPORT,
        DECODER_ONLY,
        RENDERER,
        DECODER_AND_RENDERER,
        Decoder_OFF
    }
    /**
     * Only the capability title's colour changes, to 40% alpha when disabled. It posts to the UI
     * thread because it is called from HTTP callbacks and event handlers.
     */
    fun applyEnabledColor(enabled: Boolean) {
        activity?.runOnUiThread {
            if (!enabled) {
                mqaCaliTitleView?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
            } else {
                mqaCaliTitleView?.setTextColor(ThemeColors.textColor)
            }
        }
    }
}
