/*
 * Handles the reply to an item-detail request started from a SoundCloudActionPopup. Both outcomes
 * close the loading dialog and the popup. On success the JSON is parsed, its first play item is
 * taken, and a FragSoundCloudDetail is opened for it on the UI thread.
 */
package com.zentalia.lpmssoundcloudui.view

import com.zentalia.baseui.FragmentUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudDetail
import config.AppConfig
import com.common.dialog.DialogUtil
import com.j.k.f.JsonUtils
import com.musiccore.soundcloud.callback.RequestCallback

class DetailRequestCallback(private var popup: SoundCloudActionPopup) : RequestCallback {

    override fun onError(e: Exception?) {
        DialogUtil.dismissLoading(popup.activity)
        popup.dismissPopup()
    }

    override fun onSuccess(result: String?) {
        DialogUtil.dismissLoading(popup.activity)
        popup.dismissPopup()

        // If the body does not parse, the method returns here with the popup already dismissed and
        // no page opened.
        val requestResult: SoundCloudRequestResult = JsonUtils.fromJson(result, SoundCloudRequestResult::class.java) ?: return
        val trackItem = requestResult.getSoundCloudPlayItem(0, "", requestResult)
        if (trackItem != null) {
            DialogUtil.runOnUiThread(OpenDetailTask(trackItem, this))
        }
    }

    private class OpenDetailTask(
        private val item: SoundCloudPlayItem,
        private val callback: DetailRequestCallback
    ) : Runnable {
        override fun run() {
            val frag = FragSoundCloudDetail()
            frag.setPlayItem(item)
            // Without a root fragment the page becomes a child of the popup's fragment. Otherwise
            // it becomes the root fragment's base and the root is added to the activity container,
            // animated unless AppConfig.disableAnimation is set.
            if (callback.popup!!.rootFragment == null) {
                FragmentUtils.addChildFragment(callback.popup!!.fragment, frag, true)
            } else {
                frag.setFromRoot(true)
                callback.popup!!.rootFragment!!.setBaseFragment(frag)
                FragmentUtils.addFragment(callback.popup!!.activity, callback.popup!!.rootFragment!!, callback.popup!!.containerId, !AppConfig.disableAnimation)
            }
        }
    }
}
