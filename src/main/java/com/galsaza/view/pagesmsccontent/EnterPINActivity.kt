/*
 * Builds an access PIN for the current device from the four characters the user types and sends it
 * with DeviceActions.setAccessPin. onCreate inflates the layout, themes the label, button and
 * field, and then adds a text watcher that enables the submit button only when the field holds
 * exactly four characters. submitPin disables the button and builds the payload in
 * buildEncryptedPin from the typed text and the first 16 characters of the device UUID. On a
 * response it stores any returned token in DeviceStore under the full UUID, and it closes the
 * activity after both a response and a failure.
 */
package com.galsaza.view.pagesmsccontent

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.attrs.ViewIds
import com.blankj.utilcode.util.ConvertUtils
import com.skin.SkinResources
import com.statusbar.util.StatusBarHelper
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.utils.DeviceStore
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.http.HttpCallback
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.BleEncryptUtils
import config.ThemeColors
import org.json.JSONObject

/**
 * PIN entry activity for setting device access PIN.
 */
class EnterPINActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_pin)
        StatusBarHelper.setTranslucentStatus(this, 40)
        applyTheme()
        setupListeners()
    }

    private fun applyTheme() {
        val label = findViewById<TextView>(ViewIds.LABEL)
        label.setTextColor(ThemeColors.textColor)

        val button = findViewById<TextView>(ViewIds.BUTTON)
        // The selector pairs the normal and pressed colours on the same drawable name; if it comes
        // back null, the layout's own background is kept.
        val btnDrawable = SkinResources.createSelectorDrawable("btn_background", ThemeColors.buttonNormalColor, "btn_background", ThemeColors.buttonPressedColor)
        if (btnDrawable != null) button.background = btnDrawable
        button.setTextColor(ThemeColors.buttonTextColor)

        val editPin = findViewById<EditText>(ViewIds.EDIT_PIN)
        editPin.setTextColor(ThemeColors.textColor)
        editPin.setHintTextColor(ThemeColors.secondaryTextColor)
    }

    private fun setupListeners() {
        val button = findViewById<TextView>(ViewIds.BUTTON)
        // The button starts disabled, and only the watcher below can enable it.
        button.isEnabled = false

        findViewById<EditText>(ViewIds.EDIT_PIN).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val len = s?.length ?: 0
                // The length must be exactly 4, so "123" and "12345" both leave the button
                // disabled.
                button.isEnabled = len == 4
            }
        })

        button.setOnClickListener { submitPin() }
    }

    fun submitPin() {
        // With no current device the method returns before disabling the button, so nothing
        // changes on screen.
        val device = WAApplication.instance.currentDevice ?: return
        val button = findViewById<TextView>(ViewIds.BUTTON)
        // The button stays disabled while the request is in flight, so a second tap cannot send
        // another request.
        button.isEnabled = false

        val deviceUuid = device.devStatus?.uuid ?: ""
        // A null devStatus or a missing UUID gives "", whose length is 0, so it takes this branch:
        // the button is enabled again and no request is sent.
        if (deviceUuid.length < 16) {
            button.isEnabled = true
            return
        }
        // A 36-character UUID gives its first 16 characters here, and that prefix is passed as the
        // pin argument.
        val pinKey = deviceUuid.substring(0, 16)
        val encryptedPin = buildEncryptedPin(pinKey)

        DeviceActions.setAccessPin(device, encryptedPin,
            object : HttpCallback() {
            override fun onFailure(e: Exception?) {
                AppLogger.AppLog.log("Device", "setAccessPIN:onFailure:e=$e")
                // After a failure the error is logged and the screen closes with no token stored.
                finish()
            }

            override fun onSuccess(result: Any?) {
                if (result == null) return

                val r = (result as ActionResponse).body

                AppLogger.AppLog.log("Device", "setAccessPIN:onSuccess:result=" + r)

                try {
                    val json = JSONObject(r)
                    if (json.has("token")) {
                        val token = json.getString("token")
                        // The token is stored under the full UUID, not the 16-character prefix,
                        // and checkAccessPin is set only when the response contains a token.
                        DeviceStore.saveToken(deviceUuid, token)
                        device.checkAccessPin = true
                    }
                } catch (e: Exception) {
                    // Malformed responses are ignored; the activity closes either way.
                } finally {
                    // This finally block closes the activity in every case: a token saved, no
                    // token field, or a body that could not be parsed.
                    finish()
                }
            }
        })
    }

    private fun buildEncryptedPin(pin: String): String {
        val editPin = findViewById<EditText>(ViewIds.EDIT_PIN)
        val pinText = editPin.text.toString()
        // The cipher key comes from the typed PIN text, and the pin argument (the UUID prefix) is
        // what is encrypted. The result then goes through ConvertUtils.bytes2HexString once more before it is sent.
        val key = ConvertUtils.bytes2HexString(pinText.toByteArray())
        // If the user types "1234", the key is the hex of its four bytes, which is eight hex
        // characters.
        val encrypted = BleEncryptUtils.encrypt(key, "", pin, "")
        // The encrypted string is converted to bytes and hex-encoded, so the payload has two
        // characters for each byte.
        return ConvertUtils.bytes2HexString(encrypted.toByteArray())
    }
}
