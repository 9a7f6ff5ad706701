/*
 * Builds the side menu's list of device settings, wiring each row to its page or action through
 * row(). Each time the screen returns, onResume shows or hides the rows from the current device
 * and its PIN state. The firmware row starts a cloud request whose answer is written back into
 * that row's own text. The request is held in firmwareCheck, so a second tap or onDestroy disposes
 * of it.
 */
package com.galsaza.view.pagesdevcenter.local

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.utils.theme.ActivityThemeHelper
import com.galsaza.view.alarm.AlarmSourcePicker
import com.galsaza.view.pagesdevcenter.DeviceSettingActivity
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.EnterPINActivity
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.skin.SkinResources
import config.AppConfig
import config.ThemeColors

/**
 * The side menu's settings of the current device: its audio settings, audio input and EQ pages,
 * the alarm's music (AlarmSourcePicker),
 * the access PIN (while the app checks it and the device's PIN has not been entered), the device's
 * firmware check (the cloud) and the app settings page.
 */
class LocalSettingActivity : AppCompatActivity() {

    /**
     * The pending firmware request, or null before the first tap.
     */
    private var firmwareCheck: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_setting)
        ActivityThemeHelper.applyTheme(this)
        val title = findViewById<TextView>(R.id.vtitle)
        title.text = SkinResources.getString("setting_Settings")
        title.setTextColor(ThemeColors.textColor)
        findViewById<Button>(R.id.vback).setOnClickListener { finish() }
        // The audio settings, audio input and EQ rows open DeviceSettingActivity with the matching
        // page constant.
        row(R.id.tv_setting_audio, "Audio Settings") { DeviceSettingActivity.open(this, DeviceSettingActivity.PAGE_AUDIO_SETTING) }
        row(R.id.tv_setting_input, "devicelist_Audio_input") { DeviceSettingActivity.open(this, DeviceSettingActivity.PAGE_AUDIO_INPUT) }
        row(R.id.tv_setting_eq, "EQ") { DeviceSettingActivity.open(this, DeviceSettingActivity.PAGE_EQ) }
        row(R.id.tv_setting_alarm, "alarm_Alarm_music") { AlarmSourcePicker.show(this) }
        row(R.id.tv_setting_pin, "setting_Access_PIN") { startActivity(Intent(this, EnterPINActivity::class.java)) }
        row(R.id.tv_setting_firmware, "setting_Firmware_check") { checkFirmware() }
        row(R.id.tv_setting_app, "setting_App_settings") {
            startActivity(Intent(this, ContainerActivity::class.java).putExtra(ContainerActivity.FRAGMENT_TAG, "app_settings"))
        }
    }

    override fun onResume() {
        super.onResume()
        val device = WAApplication.instance.currentDevice
        val hasDevice = device != null
        // These rows need a device and are removed from the layout without one; the app settings
        // row is never hidden.
        for (id in intArrayOf(R.id.tv_setting_audio, R.id.tv_setting_input, R.id.tv_setting_eq, R.id.tv_setting_alarm, R.id.tv_setting_firmware)) {
            findViewById<View>(id).visibility = if (hasDevice) View.VISIBLE else View.GONE
        }
        // The PIN row shows only when the app checks PINs, a device is current and that device's
        // checkAccessPin is false.
        findViewById<View>(R.id.tv_setting_pin).visibility =
            if (AppConfig.checkAccessPin && device != null && !device.checkAccessPin) View.VISIBLE else View.GONE
    }

    /**
     * Asks the cloud whether the current device has newer firmware (ApiRequest.checkFirmwareVersion)
     * and shows its answer on the row: {"code":0,"data":[{"hasNewVersion","latestVersion","currentVersion"}]}.
     */
    private fun checkFirmware() {
        // Without a current device a tap does nothing, and the row keeps its text.
        val device = WAApplication.instance.currentDevice ?: return
        val view = findViewById<TextView>(R.id.tv_setting_firmware)
        // A check still running from an earlier tap is disposed of, so only the latest answer
        // writes the row.
        firmwareCheck?.dispose()
        // Answers are handled on the main thread, since both handlers set the row's text.
        firmwareCheck = ApiRequest.checkFirmwareVersion(device).observeOn(AndroidSchedulers.mainThread()).subscribe({ answer ->
            val item = JsonParser.parseString(answer).asJsonObject.getAsJsonArray("data")[0].asJsonObject
            view.text = if (item.get("hasNewVersion").asBoolean) {
                String.format(SkinResources.getString("setting_Firmware_new"), item.get("latestVersion").asString)
            } else {
                String.format(SkinResources.getString("setting_Firmware_latest"), item.get("currentVersion").asString)
            }
        }, { view.text = SkinResources.getString("setting_Firmware_check_failed") })
    }

    override fun onDestroy() {
        super.onDestroy()
        firmwareCheck?.dispose()
    }

    /**
     * Sets a row's translated label and theme colour, and runs open on each tap.
     */
    private fun row(id: Int, key: String, open: () -> Unit) {
        val view = findViewById<TextView>(id)
        view.text = SkinResources.getString(key)
        view.setTextColor(ThemeColors.textColor)
        view.setOnClickListener { open() }
    }
}
