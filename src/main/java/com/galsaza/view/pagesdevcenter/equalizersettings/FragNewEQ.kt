/*
 * Shows a connected device's equalizer as a preset list with an on/off switch above a ten-column
 * grid of band values, and sends the user's changes back to the device through DeviceActions. On
 * the first onCreateView, initViews sets a two-request countdown and fires the preset-list and
 * band requests. Whichever reply brings the countdown to zero hides the loading dialog and pushes
 * presetNames, presetName, eqEnabled and bands into both adapters. Later actions (switch, preset
 * pick, band edit, reset, save) each issue their own request. EQ state changes are announced as an
 * "eqband.change" broadcast carrying the preset name or "Off".
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.omnia.R
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.utils.theme.ActivityThemeHelper
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.BandEqAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.PresetEqAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EqBand
import config.ThemeColors
import org.json.JSONException
import org.json.JSONObject
import rxhttp.wrapper.utils.GsonUtil
import java.util.concurrent.atomic.AtomicInteger

class FragNewEQ : Fragment() {
    /**
     * Set from the device's EQStat: true for any value other than "Off". Fed to the preset
     * adapter's switch on each refresh.
     */
    var eqEnabled = false

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var rootView: View? = null
    private var device: DeviceItem? = null

    private var bandRecycler: RecyclerView? = null
    private var bandLayout: RelativeLayout? = null
    private var bandAdapter: BandEqAdapter? = null
    private var presetAdapter: PresetEqAdapter? = null

    private var zeroView: TextView? = null
    private var dashView: View? = null
    private var resetView: TextView? = null
    private var saveView: TextView? = null
    private var resetSaveLayout: LinearLayout? = null
    private var midLineLayout: LinearLayout? = null
    private var presetRecycler: RecyclerView? = null

    private val tag = "FragNewEQ"
    /**
     * Last preset name reported by the device or picked locally. It becomes "Custom" after any
     * band edit, and broadcastEqState also turns an empty value into "Custom".
     */
    private var presetName = ""
    /**
     * Replaced only by a preset-list reply that parses as a string array.
     */
    private val presetNames = ArrayList<String>()
    /**
     * Rebuilt from scratch whenever a band reply contains an EQBand array.
     */
    val bands = ArrayList<EqBand>()
    /**
     * Snapshot of the bands from the first successful band load, held as separate EqBand objects.
     * The reset button restores the display from it.
     */
    val customBands = ArrayList<EqBand>()
    /**
     * Preset name seen on the first band load. Reset reloads this preset when it is non-empty.
     */
    var oldChange = ""
    /**
     * Stays true until the first band reply parses without a JSON error. Only that reply records
     * oldChange and customBands.
     */
    var presetMode = true

    /**
     * Countdown of the two startup requests, and each band or list reply decrements it. After
     * startup it drops below zero: a later preset load takes it from 0 to -1. From then on,
     * adapter refreshes depend on showProgress instead.
     */
    val pendingRequests: AtomicInteger = AtomicInteger(0)

    /**
     * Used for band writes and only logs. It neither shows nor hides the loading dialog, so slider
     * edits never block the screen.
     */
    private class EqSetBandCallback : HttpCallback() {
        override fun onFailure(e: Exception) {
            AppLog.e("UI", "getPresetEQsetBand e:$e")
            super.onFailure(e)
        }

        override fun onSuccess(response: Any) {
            super.onSuccess(response)
            AppLog.e("UI", "getPresetEQsetBand success")
        }
    }

    /**
     * Turns the device EQ off behind a loading dialog. Success only logs the body and hides the
     * dialog. eqEnabled and the adapters are left as they are.
     */
    private fun requestEqOff() {
        val p = device
        if (p == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        WAApplication.instance.showLoading(activity, true, null)
        DeviceActions.setEqOff(p, object : HttpCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                WAApplication.instance.showToast(activity, true, "fail")
                WAApplication.instance.showLoading(activity, false, null)
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                // A reply that is not an ActionResponse takes the failure path, which shows the
                // "fail" toast and hides the dialog.
                val resp = response as? ActionResponse ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = resp.body
                Log.i(tag, "body off=$body")
                WAApplication.instance.showLoading(activity, false, null)
            }
        })
    }

    /**
     * Mirrors requestEqOff but calls setEqOn. No broadcast is sent here or by the switch listener
     * for the on case.
     */
    private fun requestEqOn() {
        val p = device
        if (p == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        WAApplication.instance.showLoading(activity, true, null)
        DeviceActions.setEqOn(p, object : HttpCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                WAApplication.instance.showToast(activity, true, "fail")
                WAApplication.instance.showLoading(activity, false, null)
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                val resp = response as? ActionResponse ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = resp.body
                Log.i(tag, "body off=$body")
                WAApplication.instance.showLoading(activity, false, null)
            }
        })
    }

    /**
     * Saves the device's current EQ under the fixed name "Custom". presetNames is not reloaded
     * afterwards.
     */
    private fun requestCustomEq() {
        val p = device
        if (p == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        WAApplication.instance.showLoading(activity, true, null)
        DeviceActions.savePresetEq(p, "Custom", object : HttpCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                WAApplication.instance.showToast(activity, true, "fail")
                WAApplication.instance.showLoading(activity, false, null)
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                val resp = response as? ActionResponse ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = resp.body
                Log.i(tag, "body off=$body")
                WAApplication.instance.showLoading(activity, false, null)
            }
        })
    }

    /**
     * Writes band values without a loading dialog. param must be a JSON object holding an EQBand
     * array.
     */
    @SuppressLint("DefaultLocale")
    private fun sendEqBand(param: String) {
        DeviceActions.setEqBand(device, param, EqSetBandCallback())
    }

    /**
     * Applies the named preset, then re-reads the bands with showProgress true. The loading dialog
     * stays up across both requests and is hidden in loadEqBands' finally block, or here if the
     * preset load fails.
     */
    private fun loadPresetEq(name: String?) {
        val p = device
        WAApplication.instance.showLoading(activity, true, null)
        DeviceActions.loadPresetEq(p, name, object : HttpCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                AppLog.e("UI", "getPresetEQLoad e:$e")
                WAApplication.instance.showLoading(activity, false, null)
                WAApplication.instance.showToast(activity, true, "fail")
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                AppLog.e("UI", "getPresetEQLoad success")
                loadEqBands(true)
            }
        })
    }

    /**
     * Ten bands, indexes 0 to 9, each at value 50, one per column of the band grid.
     */
    private fun createDefaultBands(): ArrayList<EqBand> {
        val result = ArrayList<EqBand>()
        for (i in 0..9) {
            val band = EqBand()
            band.value = 50
            band.index = i
            result.add(band)
        }
        return result
    }

    /**
     * Reads EQStat, Name and EQBand from the device, updates the fields, and refreshes both
     * adapters when this is the last startup reply or a progress-driven reload.
     */
    private fun loadEqBands(showProgress: Boolean) {
        val p = device ?: return
        if (showProgress) {
            WAApplication.instance.showLoading(activity, true, null)
        }
        DeviceActions.getEqBand(p, object : HttpCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                AppLog.e("UI", "getPresetEQBand e=$e")
                // A failed band read only ends the dialog when it was the last pending startup
                // request. The adapters are not refreshed.
                val remaining = pendingRequests.decrementAndGet()
                if (remaining == 0) {
                    WAApplication.instance.showLoading(activity, false, null)
                }
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                // Decremented before parsing so the finally block sees the count that includes
                // this reply.
                val remaining = pendingRequests.decrementAndGet()
                val resp = response as? ActionResponse ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = resp.body
                AppLog.e("UI", "getPresetEQBand body band=$body")
                try {
                    val eqInfo = JSONObject(body)
                    if (eqInfo.has("EQStat")) {
                        val eqStat = eqInfo.getString("EQStat")
                        if (eqInfo.has("Name")) {
                            presetName = eqInfo.getString("Name")
                            if (presetMode) {
                                oldChange = eqInfo.getString("Name")
                            }
                            // An empty or "Custom" name shows the reset/save row. Other names
                            // leave its visibility unchanged here.
                            if (TextUtils.isEmpty(presetName) || presetName == "Custom") {
                                setPresetLayoutVisible(true)
                            }
                        }
                        eqEnabled = eqStat != "Off"
                        // Broadcasts with presetName as just read, so a missing Name key reuses
                        // the previous value.
                        broadcastEqState(eqEnabled)
                    }
                    if (eqInfo.has("EQBand")) {
                        bands.clear()
                        val arr = eqInfo.getJSONArray("EQBand")
                        for (i in 0 until arr.length()) {
                            val item = arr.getJSONObject(i)
                            val eqBand = EqBand()
                            // Missing index or value keys leave the EqBand's own defaults in
                            // place.
                            if (item.has("index")) {
                                eqBand.index = item.getInt("index")
                            }
                            if (item.has("value")) {
                                eqBand.value = item.getInt("value")
                            }
                            bands.add(eqBand)
                        }
                    }
                    // The first successful load remembers the bands so "reset" can restore them
                    if (presetMode) {
                        // Fresh EqBand copies are used, so changes made through the objects in
                        // bands do not reach the snapshot.
                        customBands.clear()
                        for (band in bands) {
                            val eqBand = EqBand()
                            eqBand.index = band.index
                            eqBand.value = band.value
                            customBands.add(eqBand)
                        }
                        presetMode = false
                    }
                } catch (e: JSONException) {
                    // A parse error can leave earlier fields already updated. The finally block
                    // still refreshes the adapters with whatever state exists.
                    e.printStackTrace()
                    AppLog.e("UI", "getPresetEQBand e=$e")
                } finally {
                    // At startup, if the band reply arrives first, remaining is 1 and nothing is
                    // refreshed. The later list reply reaches 0 and refreshes with these bands.
                    // After a preset load remaining is -1, so showProgress triggers the refresh.
                    if (remaining == 0 || showProgress) {
                        WAApplication.instance.showLoading(activity, false, null)
                        presetAdapter?.setItems(presetNames, presetName)
                        presetAdapter?.setSwitchEnabled(eqEnabled)
                        presetAdapter?.notifyDataSetChanged()
                        bandAdapter?.setBands(bands)
                        // Reassigning the adapter makes the RecyclerView rebind every band cell.
                        bandRecycler?.adapter = bandAdapter
                        showBandLayout()
                    }
                }
            }
        })
    }

    /**
     * Runs only from initViews. It refreshes the adapters only when its reply is the last pending
     * startup request.
     */
    private fun loadPresetList() {
        val p = device ?: return
        DeviceActions.getPresetEqList(p, object : HttpCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                AppLog.e("UI", "getPresetEQList e=$e")
                val remaining = pendingRequests.decrementAndGet()
                if (remaining == 0) {
                    WAApplication.instance.showLoading(activity, false, null)
                }
            }

            override fun onSuccess(response: Any) {
                val remaining = pendingRequests.decrementAndGet()
                super.onSuccess(response)
                val resp = response as? ActionResponse ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = resp.body
                AppLog.e("UI", "getPresetEQList body=$body")
                var list: ArrayList<String>? = null
                try {
                    // Wrapped in try because a malformed body makes Gson throw. list then stays
                    // null.
                    list = GsonUtil.fromJson(body, object : TypeToken<ArrayList<String>>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A body that does not parse as a string array leaves presetNames untouched.
                if (list != null) {
                    presetNames.clear()
                    presetNames.addAll(list)
                }
                if (remaining == 0) {
                    WAApplication.instance.showLoading(activity, false, null)
                    presetAdapter?.setItems(presetNames, presetName)
                    presetAdapter?.setSwitchEnabled(eqEnabled)
                    presetAdapter?.notifyDataSetChanged()
                    bandAdapter?.setBands(bands)
                    bandRecycler?.adapter = bandAdapter
                    showBandLayout()
                }
            }
        })
    }

    /**
     * Needs initViews to have run first. Without an activity the adapters are null and their
     * listeners are silently skipped.
     */
    fun bindListeners() {
        backButton?.setOnClickListener {
            activity?.finish()
        }
        bandAdapter?.setListener(object : BandEqAdapter.BandChangeListener {
            override fun onBandChanged(band: EqBand?) {
                // Each band change posts its own runnable 500 ms later on the main thread. Nothing
                // cancels earlier ones, so every reported change is sent.
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        if (band != null) {
                            // For example, index 3 with value 62 gives {"EQBand":[{"index":3,
                            // "value":62}]}.
                            val param =
                                "{\"EQBand\":[{\"index\":" + band.index.toString() + ", \"value\":" + band.value
                                    .toString() + "}]}"
                            sendEqBand(param)
                        }
                        // Editing a band implies EQ on with the Custom preset. The UI and
                        // broadcast are updated without waiting for the device's reply.
                        presetAdapter?.setSwitchEnabled(true)
                        presetAdapter?.setSelectedName("Custom")
                        presetAdapter?.notifyDataSetChanged()
                        presetName = "Custom"
                        setPresetLayoutVisible(true)
                        broadcastEqState(true)
                    }

                }, 500L)
            }
        })

        // Restores the display to the startup snapshot first, then restores the device. If a
        // preset name was recorded, that preset is reloaded, which re-reads and redraws the bands.
        // Otherwise all snapshot bands are sent in one EQBand array.
        resetView?.setOnClickListener {
            presetAdapter?.setItems(presetNames, oldChange)
            presetAdapter?.setSwitchEnabled(eqEnabled)
            presetAdapter?.notifyDataSetChanged()
            bandAdapter?.setBands(customBands)
            bandRecycler?.adapter = bandAdapter
            AppLog.e("UI", "reset click oldChange=$oldChange")
            if (!TextUtils.isEmpty(oldChange)) {
                loadPresetEq(oldChange)
            } else {
                // The array's field names come from Gson's serialization of EqBand.
                val param = "{\"EQBand\":" + GsonUtil.toJson(customBands) + "}"
                sendEqBand(param)
            }
        }

        saveView?.setOnClickListener {
            requestCustomEq()

        }

        presetAdapter?.setListener(object : PresetEqAdapter.PresetListener {
            override fun onSwitchChanged(on: Boolean) {
                // Turning off broadcasts "Off" at once, before the device replies.
                if (on) {
                    requestEqOn()
                } else {
                    requestEqOff()
                    broadcastEqState(false)
                }
            }

            override fun onPresetSelected(name: String?) {
                val p = device
                if (p == null || TextUtils.isEmpty(name)) {
                    WAApplication.instance.showToast(activity, true, "fail")
                    return
                }
                // Hides reset/save before loading. loadEqBands shows the row again if the device
                // then reports an empty or "Custom" name.
                setPresetLayoutVisible(false)
                loadPresetEq(name)
            }

            // If the device already lists a "Custom" preset it is loaded. Otherwise ten default
            // bands are shown locally and nothing is sent to the device.
            override fun onCustomClicked() {
                if (presetNames.contains("Custom")) {
                    loadPresetEq("Custom")
                } else {
                    presetName = "Custom"
                    presetAdapter?.setItems(presetNames, presetName)
                    presetAdapter?.setSwitchEnabled(eqEnabled)
                    presetAdapter?.notifyDataSetChanged()
                    bandAdapter?.setBands(createDefaultBands())
                    bandRecycler?.adapter = bandAdapter
                    showBandLayout()
                }
            }
        })
    }

    /**
     * Runs once per inflated rootView. The countdown is set before both requests start so neither
     * callback can reach zero early.
     */
    fun initViews() {
        // One pending request for the preset list, one for the band values
        pendingRequests.set(2)
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        bandRecycler = rootView?.findViewById(R.id.rv_eq_band)
        bandLayout = rootView?.findViewById(R.id.rl_eq_band)
        zeroView = rootView?.findViewById(R.id.tv_zero)
        dashView = rootView?.findViewById(R.id.dash_view)
        resetView = rootView?.findViewById(R.id.tv_reset)
        saveView = rootView?.findViewById(R.id.tv_save)
        resetSaveLayout = rootView?.findViewById(R.id.ll_reset_save)
        midLineLayout = rootView?.findViewById(R.id.ll_mid_line)
        presetRecycler = rootView?.findViewById(R.id.rv_eq_preset)

        // Adapters and layout managers exist only while attached to an activity.
        activity?.let {
            bandAdapter = BandEqAdapter(requireActivity())
            presetAdapter = PresetEqAdapter(requireActivity())
            presetRecycler?.layoutManager = LinearLayoutManager(requireActivity())
            // Ten columns match the ten bands built by createDefaultBands.
            bandRecycler?.layoutManager = GridLayoutManager(requireActivity(), 10)
            presetRecycler?.adapter = presetAdapter
        }
        val resetText = SkinResources.getString("Reset")
        resetView?.text = resetText
        saveView?.text = SkinResources.getString("devicelist_Save")
        titleView?.text = "EQ"
        // Both requests are asynchronous. Whichever finishes last performs the shared adapter
        // refresh.
        loadPresetList()
        loadEqBands(false)
    }

    /**
     * Recolors the screen from the current theme. The casts require the "dash_view_shape" and
     * "bg_eq_btn" skin drawables to be GradientDrawable shapes.
     */
    fun applyTheme() {
        ActivityThemeHelper.applyTheme(rootView, true)
        headerView?.setBackgroundColor(Color.TRANSPARENT)
        titleView?.setTextColor(ThemeColors.textColor)
        bandLayout?.background = SkinResources.tintDrawable("bg_ticket_item", SkinResources.getAlphaColor(0.16f, Color.parseColor("#747480")))
        val dashDrawable: GradientDrawable = SkinResources.getDrawable("dash_view_shape") as GradientDrawable
        // A dashed stroke width_1 thick, with width_5 dashes and gaps, in the text color at 0.4
        // alpha.
        dashDrawable.setStroke(resources.getDimensionPixelSize(R.dimen.width_1),
            SkinResources.getAlphaColor(0.4f, ThemeColors.textColor), resources.getDimension(R.dimen.width_5), resources.getDimension(R.dimen.width_5)
        )
        dashView?.background = dashDrawable
        zeroView?.setTextColor(SkinResources.getAlphaColor(0.4f, ThemeColors.textColor))
        val backDrawable = SkinResources.getDrawable("bg_eq_btn") as GradientDrawable
        // The same drawable instance becomes both buttons' background, so both share this stroke.
        backDrawable.setStroke(resources.getDimensionPixelSize(R.dimen.width_1), ThemeColors.textColor)
        resetView?.background = backDrawable
        resetView?.setTextColor(ThemeColors.textColor)
        saveView?.background = backDrawable
        saveView?.setTextColor(ThemeColors.textColor)
    }

    /**
     * Re-reads the current device on every call. Views, theme, listeners and network loads are set
     * up only when no cached rootView exists, and later calls return the cached view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        device = WAApplication.instance.currentDevice
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_eq, null)
            initViews()
            applyTheme()
            bindListeners()
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        AppLog.e("UI", "page=$tag")
    }

    /**
     * Does nothing when detached. It sends action "eqband.change" with EQBAND set to "Off" or the
     * preset name, and an empty presetName is stored back as "Custom" before sending.
     */
    fun broadcastEqState(enabled: Boolean) {
        if (activity == null) return
        val intent = Intent()
        intent.action = "eqband.change"
        if (!enabled) {
            intent.putExtra("EQBAND", "Off")
        } else {
            if (TextUtils.isEmpty(presetName)) {
                presetName = "Custom"
            }
            intent.putExtra("EQBAND", presetName)
        }
        requireActivity().sendBroadcast(intent)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no space.
     */
    fun setPresetLayoutVisible(visible: Boolean) {
        if (visible) {
            resetSaveLayout?.visibility = View.VISIBLE
        } else {
            resetSaveLayout?.visibility = View.GONE
        }
    }

    /**
     * The band area stays hidden until a refresh or the Custom action first reveals it, and
     * nothing hides it again.
     */
    fun showBandLayout() {
        bandLayout?.visibility = View.VISIBLE
    }
}
