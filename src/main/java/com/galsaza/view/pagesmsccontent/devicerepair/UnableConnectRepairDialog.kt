/*
 * Runs a step-by-step repair dialog for a device that cannot connect, with one step view at a time
 * inside contentLayout. Each step is a small view class that is created, added, slid in from the
 * right and bound, and its callback picks the next step. Most forward moves slide the current view
 * out and remove it only when that animation ends. The flow starts at the missing-device screen,
 * branches in showDeviceStatusCheck on cached device state, and ends at the success, error or help
 * screens. While registered on EventBus, a matching DeviceRepairEvent jumps straight to the
 * success screen.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResources
import com.galsaza.omnia.R
import com.galsaza.service.errordevice.ErrorDeviceRegistry
import com.galsaza.utils.ViewUtils
import com.galsaza.utils.WiFiUtils
import com.galsaza.utils.device.DeviceInfoHolder
import com.galsaza.utils.device.IPCacheUtil
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.matcher.DeviceEventMatcher
import com.galsaza.view.pagesmsccontent.ContainerActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnableConnectRepairDialog(activity: FragmentActivity) : RepairDialogHelper(activity) {
    var contentLayout: RelativeLayout? = null
        private set

    /**
     * Set once an event starts sliding toward the success screen. It is never cleared, so later
     * events that find a child on screen are ignored for the life of this dialog.
     */
    private var successSlideStarted = false

    init {
        // Runs in the constructor after this class's fields are initialised. deviceItem is still
        // null here, and each step copies it only when that step is built.
        showDialog(R.layout.layout_device_unable_connect_dlg_view)
    }

    /**
     * The base dismiss runs first and fires and clears callback; only then does the dialog stop
     * receiving device events.
     */
    override fun dismiss() {
        super.dismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Registration happens here and not in init, so events arrive only after refresh has been
     * called. The isRegistered check stops repeated refreshes from registering twice, which
     * EventBus rejects with an exception.
     */
    override fun refresh() {
        super.refresh()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun applyBackground(contentView: View?) {
        super.applyBackground(contentView)
    }

    override fun onDialogViewCreated(contentView: View?) {
        super.onDialogViewCreated(contentView)
        contentLayout = contentView?.findViewById(R.id.content_layout)
        val ivClose = contentView?.findViewById<ImageView>(R.id.iv_close)
        ivClose?.let {
            it.setImageDrawable(SkinResources.getDrawable("close"))
            ViewUtils.applyPressEffect(it)
            it.setOnClickListener {
                dismiss()
            }
        }
        showMissingDevice()
    }

    private fun showMissingDevice() {
        contentLayout?.removeAllViews()
        val missingView = MissingDeviceView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = missingView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        // bindViews runs after the view is added and its slide has started. The callback is
        // assigned after binding, which works because the view reads it only on click.
        missingView.bindViews(view)
        missingView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                // Removed without an exit animation. showDeviceStatusCheck then clears the
                // container again in every branch.
                contentLayout?.removeView(view)
                showDeviceStatusCheck()
            }

            override fun onCancel() {
                // Forgetting the device drops its cached IP and its entry in the error-device
                // registry before closing. With no uuid the cache step is skipped, but
                // removeDevice is still called with null.
                deviceItem?.uuid?.let { IPCacheUtil.Companion.remove(it) }
                ErrorDeviceRegistry.getInstance().removeDevice(deviceItem?.uuid)
                dismiss()
            }
        }
    }

    private fun animateOut(view: View?, listener: AnimatorListenerAdapter?) {
        // Slides the view 1000 px to the left over 300 ms. The listener is added after start, and
        // callers use its onAnimationEnd to remove the view and build the next step.
        val anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -1000f)
        anim?.apply {
            duration = 300
            start()
            if (listener != null) {
                addListener(listener)
            }
        }
    }

    private fun animateIn(view: View?, listener: AnimatorListenerAdapter?) {
        // The new view starts 1000 px to the right and moves to its laid-out position in 300 ms.
        // No caller passes a listener.
        val anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 1000f, 0f)
        anim?.apply {
            duration = 300
            start()
            if (listener != null) {
                addListener(listener)
            }
        }
    }

    private fun showPowerCheck() {
        contentLayout?.removeAllViews()
        val powerView = PowerCheckView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = powerView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        powerView.bindViews(view)
        powerView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                // The power-check view stays until the slide finishes, and then the reconnect step
                // starts without auto retry.
                animateOut(view, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(view)
                        showReconnect(false)
                    }
                })
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * flag is passed to setAutoRetry: it is false when coming from the power check and true when
     * returning from router settings.
     */
    private fun showReconnect(flag: Boolean) {
        // This step does not clear the container itself. Each caller removes the previous view in
        // its animation-end handler before calling it.
        val reconnectView = ReconnectView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
            setAutoRetry(flag)
        }
        val view = reconnectView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        reconnectView.bindViews(view)
        // The dialog callback becomes the reconnect view's cancelCallback, so closing the dialog
        // by key, cancel or dismiss notifies that view.
        callback = reconnectView.cancelCallback
        reconnectView.reconnectCallback = object : ReconnectView.ReconnectCallback {
            override fun onRouterSettings(extra: Any?) {
                animateOut(view, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(view)
                        showRouterSettings()
                    }
                })
            }

            override fun onHelp(extra: Any?) {
                animateOut(view, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(view)
                        showHelp()
                    }
                })
            }

            override fun onOnline(extra: Any?) {
                animateOut(view, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(view)
                        showOnlineSuccess()
                    }
                })
            }
        }
    }

    private fun showRouterSettings() {
        val routerView = RouterSettingsView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = routerView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        routerView.bindViews(view)
        routerView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                animateOut(view, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(view)
                        // Returns to reconnect with auto retry on, so the router-settings path can
                        // loop through reconnect more than once.
                        showReconnect(true)
                    }
                })
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    private fun showHelp() {
        val helpView = HelpView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = helpView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        helpView.bindViews(view)
        helpView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                // Opens a help page in ContainerActivity, passing a fragment tag, a URL and a
                // localised title. The dialog stays open behind it.
                val intent = Intent(activity, ContainerActivity::class.java).apply {
                    putExtra("FRAGMENT_TAG", "need more help")
                    putExtra("faq_url", "https://help.example/support/solutions/articles/72000531116?from_type=app")
                    putExtra("header_title", SkinResources.getString("adddevice_Help"))
                }
                activity.startActivity(intent)
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    private fun showNetworkError() {
        contentLayout?.removeAllViews()
        val networkErrorView = NetworkErrorView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = networkErrorView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        networkErrorView.bindViews(view)
        networkErrorView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    private fun showApcliFailure() {
        contentLayout?.removeAllViews()
        val apcliView = ApcliFailureView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = apcliView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        apcliView.bindViews(view)
        apcliView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Shows WlanFrequencyView, which is reached from showDeviceStatusCheck when wlanFreq is
     * unsupported. Confirming removes it at once and moves on to the power check.
     */
    private fun showMissingDeviceView() {
        contentLayout?.removeAllViews()
        val frequencyView = WlanFrequencyView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = frequencyView.createView()
        contentLayout?.addView(view)
        animateIn(view, null)
        frequencyView.bindViews(view)
        frequencyView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                contentLayout?.removeView(view)
                showPowerCheck()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    private fun showOnlineSuccess() {
        val successView = OnlineSuccessView(activity).apply {
            deviceItem = this@UnableConnectRepairDialog.deviceItem
        }
        val view = successView.createView()
        // The tag lets onDeviceStatusEvent recognise that the success screen is already on top.
        view.tag = "online_success"
        contentLayout?.addView(view)
        animateIn(view, null)
        successView.bindViews(view)
        successView.callback = object : RepairDialogCallback {
            override fun onConfirm(extra: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    private fun showDeviceStatusCheck() {
        // When DeviceInfoHolder reports enabled, the network-error screen is shown and no device
        // state is checked.
        if (DeviceInfoHolder.Companion.isEnabled()) {
            showNetworkError()
            return
        }

        val cloudState = deviceItem?.cloudDeviceStates?.result?.data
        val apcli0 = cloudState?.apcli0
        // A valid apcli0 address leads to the frequency check. For example, a wlanFreq that is
        // present and unsupported shows WlanFrequencyView, while a null wlanFreq falls through to
        // the power check.
        if (apcli0 != null && IPUtils.isValidIp(apcli0)) {
            // 检查设备频率
            val wlanFreq = deviceItem?.devStatus?.wlanFreq
            if (wlanFreq != null && !WiFiUtils.Companion.isSupportedFrequency(wlanFreq)) {
                showMissingDeviceView()
            } else {
                showPowerCheck()
            }
            return
        }

        // Reached only when apcli0 is null or not a valid IP. A null or empty value goes to the
        // power check, and any other string goes to the apcli failure screen.
        val hasApcli = deviceItem?.cloudDeviceStates?.result?.data?.apcli0
        if (hasApcli.isNullOrEmpty()) {
            showPowerCheck()
        } else {
            showApcliFailure()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusEvent(event: DeviceRepairEvent) {
        // Only events whose uuid matches this dialog's device, as judged by DeviceEventMatcher,
        // are handled.
        if (DeviceEventMatcher.getInstance().isSameDevice(deviceItem?.uuid, event.uuid)) {
            val layout = contentLayout
            if (layout != null && layout.childCount > 0) {
                val child = layout[0]
                // Skips when a slide to success is already running or the success screen is
                // showing, so repeated events do not stack success views.
                if (successSlideStarted || TextUtils.equals(child.tag?.toString(), "online_success")) {
                    return
                }
                successSlideStarted = true
                animateOut(child, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(child)
                        showOnlineSuccess()
                    }
                })
                return
            }
            // With no container or no child there is nothing to slide out, so the success view is
            // added directly. The flag is neither checked nor set on this path.
            showOnlineSuccess()
        }
    }
}
