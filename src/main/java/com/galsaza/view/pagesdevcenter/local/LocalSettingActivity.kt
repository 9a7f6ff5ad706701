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
import com.galsaza.view.pagesdevcenter.DeviceSettingActivity
import com.galsaza.view.pagesmsccontent.EnterPINActivity
import com.skin.SkinResources
import config.AppConfig
import config.ThemeColors

/**
 * The side menu's settings of the current device: its audio settings, audio input and EQ pages,
 * and the access PIN (while the app checks it and the device's PIN has not been entered).
 */
class LocalSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_setting)
        ActivityThemeHelper.applyTheme(this)
        val title = findViewById<TextView>(R.id.vtitle)
        title.text = SkinResources.getString("setting_Settings")
        title.setTextColor(ThemeColors.textColor)
        findViewById<Button>(R.id.vback).setOnClickListener { finish() }
        row(R.id.tv_setting_audio, "Audio Settings") { DeviceSettingActivity.open(this, DeviceSettingActivity.PAGE_AUDIO_SETTING) }
        row(R.id.tv_setting_input, "devicelist_Audio_input") { DeviceSettingActivity.open(this, DeviceSettingActivity.PAGE_AUDIO_INPUT) }
        row(R.id.tv_setting_eq, "EQ") { DeviceSettingActivity.open(this, DeviceSettingActivity.PAGE_EQ) }
        row(R.id.tv_setting_pin, "setting_Access_PIN") { startActivity(Intent(this, EnterPINActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        val device = WAApplication.instance.currentDevice
        val hasDevice = device != null
        for (id in intArrayOf(R.id.tv_setting_audio, R.id.tv_setting_input, R.id.tv_setting_eq)) {
            findViewById<View>(id).visibility = if (hasDevice) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.tv_setting_pin).visibility =
            if (AppConfig.checkAccessPin && device != null && !device.checkAccessPin) View.VISIBLE else View.GONE
    }

    private fun row(id: Int, key: String, open: () -> Unit) {
        val view = findViewById<TextView>(id)
        view.text = SkinResources.getString(key)
        view.setTextColor(ThemeColors.textColor)
        view.setOnClickListener { open() }
    }
}
