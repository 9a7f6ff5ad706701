/*
 * A view that, when tapped, opens an InputDialog asking for a new playlist name. The input goes to
 * a PlaylistNameListener, which creates the playlist for trackUrn.
 */
package com.zentalia.lpmssoundcloudui.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.zentalia.view.InputDialog
import config.AppConfig
import com.musiccore.res.Layouts
import com.musiccore.res.Strings
import com.musiccore.res.Styles

@SuppressLint("ViewConstructor")
class SoundCloudCreatePlaylistView(       val fragment: Fragment?,
                                          val trackUrn: String?): RelativeLayout(AppConfig.context) {

    var dlg: InputDialog? = null

    init {
        val view = inflate(AppConfig.context, Layouts.createPlaylistView, this)
        view.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                addPlaylistDlg()
            }
        })
    }

    private fun addPlaylistDlg(){
        dlg = InputDialog(fragment?.activity, Styles.inputDialog,  AppConfig.getString(Strings.newPlaylistTitle),  AppConfig.getString(Strings.confirm),  AppConfig.getString(Strings.cancel))
        // With auto-dismiss off, the dialog is closed by PlaylistNameListener, which dismisses it
        // on both input and cancel.
        dlg?.setAutoDismiss(false)
        dlg?.setOnInputListener( PlaylistNameListener(dlg!!, this))
        dlg?.show()

    }
}
