/*
 * Shows and sets the current device's volume limit with a slider and a percent label. The label
 * follows the slider while it moves, but the device is written only when the finger lifts, through
 * DeviceActions.setMaxVolume. On success the value is stored in the device's status, so the next
 * opening of the page starts from it.
 */
package com.galsaza.view.pagesdevcenter

import android.os.Bundle
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.utils.theme.ActivityThemeHelper
import com.skin.SkinResources
import config.ThemeColors

/**
 * The device's volume limit, a percentage of its full volume: the device's value (max_volume of
 * its status); a new value is sent when the slider is let go and kept in the device's status.
 */
class VolumeLimitActivity : AppCompatActivity() {

    private var valueView: TextView? = null
    private var seekBar: SeekBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_volume_limit)
        ActivityThemeHelper.applyTheme(this)
        val title = findViewById<TextView>(R.id.vtitle)
        title.text = SkinResources.getString("Volume limit")
        title.setTextColor(ThemeColors.textColor)
        findViewById<Button>(R.id.vback).setOnClickListener { finish() }
        valueView = findViewById(R.id.tv_volume_limit)
        valueView?.setTextColor(ThemeColors.textColor)
        seekBar = findViewById(R.id.sb_volume_limit)
        // No current device, or no status, gives 100, the whole range, as the starting point.
        val limit = WAApplication.instance.currentDevice?.devStatus?.max_volume ?: 100
        seekBar?.progress = limit
        // Progress is set before the listener is attached, so the label is filled here rather than
        // by onProgressChanged.
        showValue(limit)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                showValue(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            // Sending on release gives one request per drag: a drag from 80 down to 60 sends only
            // 60.
            override fun onStopTrackingTouch(bar: SeekBar) {
                sendLimit(bar.progress)
            }
        })
    }

    private fun showValue(limit: Int) {
        valueView?.text = "$limit%"
    }

    private fun sendLimit(limit: Int) {
        // Without a current device nothing is sent, and the slider keeps its new position.
        val device = WAApplication.instance.currentDevice ?: return
        DeviceActions.setMaxVolume(device, limit, object : HttpCallback() {
            override fun onSuccess(response: Any?) {
                // An answer of any other type counts as a failure: it is logged, a toast shows,
                // and the stored status is left unchanged.
                if (response !is ActionResponse) {
                    onFailure(Exception("err"))
                    return
                }
                device.devStatus.max_volume = limit
            }

            override fun onFailure(e: Exception?) {
                AppLogger.AppLog.e("DEVICE-UI", "setMaxVolume e=$e")
                WAApplication.instance.showToast(this@VolumeLimitActivity, true, "fail")
            }
        })
    }
}
