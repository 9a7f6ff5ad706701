/*
 * Receives the name typed into the new-playlist InputDialog. The dialog is closed and an empty
 * name stops there. Any other name creates a playlist for the view's trackUrn while a loading
 * dialog shows.
 */
package com.zentalia.lpmssoundcloudui.view

import android.text.TextUtils
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.LPMSObserverManager
import com.zentalia.view.InputDialog
import com.common.dialog.DialogUtil
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi
import com.musiccore.soundcloud.callback.RequestCallback

class PlaylistNameListener(
    private val dialog: InputDialog,
    private val playlistView: SoundCloudCreatePlaylistView
) : InputDialog.OnInputListener {
    override fun onInput(str: String?) {
        dialog.dismiss()
        if(TextUtils.isEmpty(str)){
            return
        }
        DialogUtil.showLoading(playlistView.fragment?.activity, 10000L)
        SoundCloudApi.createPlaylist(str, playlistView.trackUrn, object : RequestCallback {
            override fun onError(e: Exception?) {
                e?.printStackTrace()
                DialogUtil.dismissLoading(playlistView.fragment?.activity)
            }

            override fun onSuccess(result: String?) {
                DialogUtil.dismissLoading(playlistView.fragment?.activity)
                // On success, observers are notified with source SoundCloud and type 3. A failure
                // only prints the stack trace and hides the loading dialog.
                val notify = LPMSNotification.builder().source("SoundCloud").type(3).build()
                LPMSObserverManager.getInstance().notifyObservers(notify)
            }
        })
    }

    override fun onCancel() {
        dialog.dismiss()
    }

}
