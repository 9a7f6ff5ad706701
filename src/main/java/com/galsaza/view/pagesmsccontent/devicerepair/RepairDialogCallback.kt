package com.galsaza.view.pagesmsccontent.devicerepair

/**
 * The answer of a repair wizard step: its main button (onConfirm), or its second button / the
 * dialog closing (onCancel).
 */
interface RepairDialogCallback {
    fun onConfirm(extra: Any?)

    fun onCancel()
}
