/*
 * Base class for the repair dialogs. showDialog builds a single ExtendDialog whose listener sends
 * key presses and cancels through callback.onCancel before dismissing. When the view is created,
 * the listener runs the subclass hook and then recolours the container. The callback fires at most
 * once per assignment, because each of these paths clears it.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.omnia.R
import com.galsaza.view.dlg.extenddlg.ExtendDialog
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener
import config.ThemeColors

/**
 * 设备修复流程对话框的基础类，负责 ExtendDialog 创建、关闭和背景统一。
 */
open class RepairDialogHelper(val activity: FragmentActivity) {
    private var dialog: ExtendDialog? = null
    var callback: RepairDialogCallback? = null
    var deviceItem: DeviceItem? = null

    /**
     * Read only when the dialog is first built in showDialog, so changing it later has no effect
     * on an existing dialog.
     */
    var cancelable: Boolean = false

    open fun showDialog(contentRes: Int) {
        // The null check makes repeated calls no-ops until dismiss clears the field, so a
        // different contentRes is ignored while a dialog exists.
        if (dialog == null) {
            dialog = ExtendDialog(activity)
                .setContentRes(contentRes)
                .setCanceledOnTouchOutside(true)
                .setShowTitle(false)
                .setCancelable(cancelable)
                .setListener(object : ExtendDialogListener {
                    override fun onKey(keyCode: Int, index: Int, event: KeyEvent?) {
                        // callback is cleared before dismiss runs, so dismiss does not call
                        // onCancel a second time.
                        callback?.onCancel()
                        callback = null
                        dismiss()
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                        callback = null
                        dismiss()
                    }

                    override fun onViewCreated(contentView: View?) {
                        this@RepairDialogHelper.onDialogViewCreated(contentView)
                        applyBackground(contentView)
                    }
                })
        }
    }

    /**
     * 子类可重写此方法以在 View 创建后进行自定义初始化。
     */
    open fun onDialogViewCreated(contentView: View?) {}

    open fun dismiss() {
        callback?.onCancel()
        callback = null
        dialog?.dismiss()
        dialog = null
    }

    open fun refresh() {
        dialog?.refresh()
    }

    /**
     * 为指定视图的容器设置渐变背景和上方圆角。
     */
    open fun applyBackground(contentView: View?) {
        contentView ?: return
        val container = contentView.findViewById<RelativeLayout>(R.id.container)
        container ?: return
        // Returns early when the container or its background is missing, which leaves the layout's
        // own background in place.
        val drawable = container.background as GradientDrawable? ?: return
        drawable.colors = intArrayOf(
            ThemeColors.gradientStartColor,
            ThemeColors.gradientCenterColor,
            ThemeColors.gradientEndColor
        )
        val radius = WAApplication.instance.resources.getDimension(R.dimen.width_15)
        // Pairs of x and y radii for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top corners are rounded.
        drawable.cornerRadii = floatArrayOf(
            radius, radius,
            radius, radius,
            0f, 0f,
            0f, 0f
        )
        container.background = drawable
    }
}
