/*
 * Lets the user pick the current device's aux-out level from four radio rows. Each onResume asks
 * the device for its level and checks the matching row with showingDevice raised. A check made by
 * the user is mapped back to its level string through LEVEL_IDS and sent with setAuxOutType. After
 * a successful send, the FragAudioSetting given through setDueToFixedVolumn, if any, shows the new
 * level. The inflated view is kept in rootView and reused, while its views, listeners and colours
 * are set again on every onCreateView.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceProperty
import com.galsaza.omnia.R
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.skin.SkinResources
import config.ThemeColors

/**
 * The aux-out (line-out) level page: the device's level ("1" to "4") checked; a pick is sent to
 * the device and shown on the audio settings page that opened this one.
 */
class FragAuxOut : FragBaseAudioOutput() {

    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var levelGroup: RadioGroup? = null
    private var audioSetting: FragAudioSetting? = null
    /** True while the device's level is being shown, so the check is not sent back. */
    private var showingDevice = false

    /** The audio settings page to tell of a new level; its fixed volume makes the level matter. */
    fun setDueToFixedVolumn(page: FragAudioSetting) {
        audioSetting = page
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view kept from an earlier creation is reused; it is inflated without a parent because
        // the fragment adds the returned view to its container itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_aux_out, null)
        }
        initViews()
        initListeners()
        initSkin()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        DeviceActions.getAuxOutType(WAApplication.instance.currentDevice, object : HttpCallback() {
            override fun onSuccess(response: Any?) {
                if (response !is ActionResponse) {
                    onFailure(Exception("err"))
                    return
                }
                // The body is trimmed before the lookup, so a "2" followed by a newline still
                // checks rb_aux_2; a value outside "1" to "4" leaves the rows as they are.
                val id = LEVEL_IDS[response.body.trim()] ?: return
                // RadioGroup.check calls the change listener at once, inside this window, which is
                // why the flag is raised before it and lowered after it.
                showingDevice = true
                levelGroup?.check(id)
                showingDevice = false
            }

            override fun onFailure(e: Exception?) {
                AppLogger.AppLog.e("DEVICE-UI", "getAuxOutType e=$e")
            }
        })
    }

    override fun initViews() {
        val header = rootView?.findViewById<View>(R.id.vheader)
        backButton = header?.findViewById(R.id.vback)
        titleView = header?.findViewById(R.id.vtitle)
        // Same title as the audio settings row: Muzo Pro devices call it the line out level.
        val project = WAApplication.instance.currentDevice?.project
        titleView?.text = SkinResources.getString(if (DeviceProperty.isMuzoProProject(project)) "Line out level" else "Aux out level")
        tipsView = rootView?.findViewById(R.id.tv_aux_tips)
        tipsView?.text = SkinResources.getString("devicesetting_aux_out_fixed_volume_tips")
        levelGroup = rootView?.findViewById(R.id.rg_aux_level)
        rootView?.findViewById<RadioButton>(R.id.rb_aux_3)?.text = SkinResources.getString("newadddevice_800mVrms")
        rootView?.findViewById<RadioButton>(R.id.rb_aux_4)?.text = SkinResources.getString("newadddevice_500mVrms")
    }

    override fun initListeners() {
        backButton?.setOnClickListener { goBack() }
        levelGroup?.setOnCheckedChangeListener { _, checkedId ->
            if (showingDevice) return@setOnCheckedChangeListener
            // The level is looked up from the row id: rb_aux_3 gives "3"; an id with no entry,
            // such as -1 after the group is cleared, sends nothing.
            val type = LEVEL_IDS.entries.firstOrNull { it.value == checkedId }?.key ?: return@setOnCheckedChangeListener
            sendLevel(type)
        }
    }

    private fun sendLevel(type: String) {
        DeviceActions.setAuxOutType(WAApplication.instance.currentDevice, type, object : HttpCallback() {
            override fun onSuccess(response: Any?) {
                if (response !is ActionResponse) {
                    onFailure(Exception("err"))
                    return
                }
                // audioSetting stays null unless setDueToFixedVolumn was called, and then no other
                // page is told.
                audioSetting?.showAuxOutLevel(type)
            }

            override fun onFailure(e: Exception?) {
                AppLogger.AppLog.e("DEVICE-UI", "setAuxOutType e=$e")
                WAApplication.instance.showToast(activity, true, "fail")
            }
        })
    }

    override fun initSkin() {
        rootView?.findViewById<View>(R.id.vheader)?.setBackgroundColor(ThemeColors.backgroundColor)
        titleView?.setTextColor(ThemeColors.textColor)
        // The tip is drawn at 40 percent alpha of the text colour.
        tipsView?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
    }

    companion object {
        /** The device's level values and their rows. */
        private val LEVEL_IDS = linkedMapOf(
            "1" to R.id.rb_aux_1, "2" to R.id.rb_aux_2, "3" to R.id.rb_aux_3, "4" to R.id.rb_aux_4
        )
    }
}
