/*
 * Shows a full-screen popup that lists four MQA capability options for an external DAC, with the
 * current type handed to the adapter. Choosing an option sends that option's enum ordinal to the
 * app's current device through DeviceActions.setMqaReceiverCap and closes the popup at once. The
 * network result arrives later in SetMqaCapCallback, which posts an MqaEventItem on the default
 * EventBus when the response is an ActionResponse. The Done button only dismisses. Inside init,
 * initViews must run before setListeners, because setListeners uses the adapter and the cancel
 * button that initViews creates.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.app.WAApplication
import com.galsaza.model.MQAInfo
import com.galsaza.omnia.R
import com.galsaza.utils.theme.ActivityThemeHelper
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.utils.http.HttpCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting

import config.AppConfig

import org.greenrobot.eventbus.EventBus

/**
 * type is the capability currently set, and the adapter receives it along with the options.
 */
class MqaCapabilityPopup(
    private val context: Context,
    private val anchorView: View,
    type: FragMQASetting.EnumMQA
) : PopupWindow() {

    private val tag = "DlgStandbymodeTime_TAG"

    private lateinit var rootView: View
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: MqaOptionAdapter
    private var cancelButton: TextView? = null
    /**
     * This default is replaced in init by the constructor's type, before initViews reads it.
     */
    private var mqaType: FragMQASetting.EnumMQA = FragMQASetting.EnumMQA.Decoder_OFF

    private var bottomLayout: LinearLayout? = null
    private var popLayout: android.widget.RelativeLayout? = null
    private var titleView: TextView? = null
    private var splitTop: View? = null
    private var splitBottom: View? = null
    private var bottomSplit: View? = null

    init {
        // mqaType is assigned before initViews, which passes it to adapter.setData.
        mqaType = type
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_standby_timer, null)
        contentView = rootView
        initViews()
        // The order matters: if setListeners ran first, reading the lateinit adapter would throw
        // UninitializedPropertyAccessException.
        setListeners()

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup covers the screen, takes focus and ignores touches outside it, so it closes
        // only through selection or Done.
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style

        // With the flag on, clipping is turned off so the popup can extend under the navigation
        // bar. Here the context must be an Activity or the cast throws.
        if (AppConfig.adaptNavigationBar) {
            setClippingEnabled(false)
            val nowAty = context as Activity
            if (ActivityThemeHelper.isNavigationBarShown(nowAty)) { //底部虚拟导航显示时，导航背景处理
                bottomSplit = rootView.findViewById(R.id.vbottom_spilt)
                // The bottom spacer view is given the navigation bar's height and pinned to the
                // parent bottom.
                val rlp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ActivityThemeHelper.getNavigationBarHeight(nowAty)
                )
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomSplit?.layoutParams = rlp
            }
        }
    }

    private fun setListeners() {
        adapter.setOnMqaSelectedListener(object : MqaOptionAdapter.OnMqaSelectedListener {
            // The request is started and the popup dismissed right away, without waiting for the
            // device's answer.
            override fun onMqaSelected(item: MQAInfo) {
                applyMqaCapability(item)
                dismiss()
            }
        })
        cancelButton!!.setOnClickListener { dismiss() }
    }

    /**
     * Builds the four options in display order: no support, decoder and renderer, decoder only,
     * renderer. Each option pairs a skinned label with its enum value.
     */
    private fun buildOptions(): List<MQAInfo> {
        val options = ArrayList<MQAInfo>()
        val item0 = MQAInfo()
        item0.name = SkinResources.getString("newadddevice_No_MQA_Support")
        item0.enumMQA = FragMQASetting.EnumMQA.NO_MQA_SUPPORT
        options.add(item0)

        val item1 = MQAInfo()
        item1.name = SkinResources.getString("newadddevice_Decoder_and_renderer")
        item1.enumMQA = FragMQASetting.EnumMQA.DECODER_AND_RENDERER
        options.add(item1)

        val item2 = MQAInfo()
        item2.name = SkinResources.getString("newadddevice_Decoder_only")
        item2.enumMQA = FragMQASetting.EnumMQA.DECODER_ONLY
        options.add(item2)

        val item3 = MQAInfo()
        item3.name = SkinResources.getString("newadddevice_Renderer_only")
        item3.enumMQA = FragMQASetting.EnumMQA.RENDERER
        options.add(item3)
        return options
    }

    private fun initViews() {
        cancelButton = rootView.findViewById(R.id.btn_cancel)
        adapter = MqaOptionAdapter(context)
        recyclerView = rootView.findViewById(R.id.vlist)
        bottomLayout = rootView.findViewById(R.id.vbottom)
        popLayout = rootView.findViewById(R.id.pop_layout)
        splitTop = rootView.findViewById(R.id.vspilt1)
        splitBottom = rootView.findViewById(R.id.vspilt)
        titleView = rootView.findViewById(R.id.top_title_sub_tv)

        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        adapter.setData(buildOptions(), mqaType)
        recyclerView?.adapter = adapter

        cancelButton?.text = SkinResources.getString("setting_Done")
        titleView?.text = SkinResources.getString("newadddevice_Select_MQA_capability_of_your_external_DAC")
    }

    fun applyMqaCapability(item: MQAInfo) {
        DeviceActions.setMqaReceiverCap(
            WAApplication.instance.currentDevice,
            item.enumMQA.ordinal.toString(),
            SetMqaCapCallback(item)
        )
    }

    /**
     * Holds the chosen item so that a successful response can report both its type and its label.
     */
    class SetMqaCapCallback(
        private val item: MQAInfo
    ) : HttpCallback() {
        override fun onFailure(e: Exception?) {
            super.onFailure(e)
            AppLog.e("MUZO-UI", "SetMQAReceiverCap success e=$e")
        }

        override fun onSuccess(response: Any?) {
            super.onSuccess(response)
            // Only an ActionResponse counts as success. A null response or any other type goes to
            // onFailure.
            if (response != null && response is ActionResponse) {
                val rs = response
                val a1 = FragMQASetting.MqaEventItem()
                a1.type = item.enumMQA
                a1.text = item.name
                // Subscribers to MqaEventItem receive the newly set type and its display name.
                EventBus.getDefault().post(a1)
                AppLog.e("MUZO-UI", "SetMQAReceiverCap success body=${rs.body}")
            } else {
                onFailure(Exception("fail"))
            }
        }
    }
}
