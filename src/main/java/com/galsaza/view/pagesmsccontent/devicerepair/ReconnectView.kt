/*
 * Drives one repair step that polls the device until it answers. bindViews sets the button
 * handlers, hides the choices and starts tryConnect, and each failure counts a try and schedules
 * the next one on the main-thread handler. stop sets a flag and clears pending retries, and every
 * path that leaves the step goes through it: a button, the dialog closing, or the device
 * answering. deviceItem has to be set before bindViews, or no try is made.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResources
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.service.errordevice.ErrorDeviceRegistry
import com.galsaza.utils.http.HttpCallback

/**
 * Tries to reach the device again, every RETRY_DELAY ms. Once it answers, onOnline. After
 * MAX_TRIES failed tries the router-settings and help choices show; without auto retry the tries
 * then stop, with it they go on until the device answers or the dialog closes.
 */
class ReconnectView(activity: FragmentActivity) : RepairStepView(
    activity, "NewDeviceList_Reconnecting_to", "adddevice_Check_router_settings", "adddevice_Need_more_help"
) {
    interface ReconnectCallback {
        fun onRouterSettings(extra: Any?)

        fun onHelp(extra: Any?)

        fun onOnline(extra: Any?)
    }

    var reconnectCallback: ReconnectCallback? = null

    /** The dialog's callback while this step shows: closing the dialog stops the tries. */
    val cancelCallback: RepairDialogCallback = object : RepairDialogCallback {
        override fun onConfirm(extra: Any?) {}

        override fun onCancel() {
            stop()
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var autoRetry = false
    private var tries = 0
    private var stopped = false
    private var view: View? = null

    fun setAutoRetry(flag: Boolean) {
        autoRetry = flag
    }

    override fun bindViews(view: View?) {
        callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                stop()
                reconnectCallback?.onRouterSettings(extra)
            }

            override fun onCancel() {
                stop()
                reconnectCallback?.onHelp(null)
            }
        }
        super.bindViews(view)
        this.view = view
        // Starts with the progress bar shown and both buttons hidden, which needs view to be set
        // on the line above.
        showChoices(false)
        tryConnect()
    }

    private fun tryConnect() {
        val device = deviceItem ?: return
        if (stopped) {
            return
        }
        WAApplication.instance.connectDevice(device, object : HttpCallback() {
            override fun onSuccess(response: Any?) {
                // A step that has already left the dialog reports nothing.
                if (stopped || view?.parent == null) {
                    return
                }
                // Stops first so that a retry already posted cannot start another request.
                stop()
                ErrorDeviceRegistry.getInstance().markOnline(device)
                reconnectCallback?.onOnline(device)
            }

            override fun onFailure(e: Exception?) {
                if (stopped) {
                    return
                }
                tries++
                if (tries == MAX_TRIES) {
                    // Only the fifth failure shows the choices; later failures under auto retry
                    // leave them as they are.
                    showChoices(true)
                }
                // Without auto retry, failures 1 to 4 each wait 3000 ms and try again, and the
                // fifth ends the loop; with auto retry, the loop keeps going after the choices
                // show.
                if (autoRetry || tries < MAX_TRIES) {
                    handler.postDelayed({ tryConnect() }, RETRY_DELAY)
                }
            }
        })
    }

    private fun showChoices(show: Boolean) {
        val root = view ?: return
        root.findViewById<View>(R.id.pb_loading)?.visibility = if (show) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.btn_next)?.visibility = if (show) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.btn_cancel)?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            root.findViewById<TextView>(R.id.tv_info1)?.text = String.format(
                SkinResources.getString("NewDeviceList_We_still_can_t_reach"), deviceItem?.Name
            )
        }
    }

    private fun stop() {
        stopped = true
        // Clearing the handler drops a retry that is waiting, while the flag makes the answer to a
        // request already sent return early.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val MAX_TRIES = 5
        private const val RETRY_DELAY = 3000L
    }
}
