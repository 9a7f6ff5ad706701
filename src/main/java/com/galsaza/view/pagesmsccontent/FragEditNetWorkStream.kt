/*
 * Edits the title and URL of one saved network stream. The caller passes the stream in through
 * setStream before the view is built. onCreateView then runs initViews to fill the fields from
 * that stream, bindListeners to wire the back and save buttons, and applySkin to theme the views.
 * Saving reloads the whole list from OpenNetWorkStreamStore, finds the entry whose title and URL
 * both equal the held stream, and overwrites it with the edited text. It then writes the list back
 * and posts StreamUpdateEvent on the default EventBus.
 */
package com.galsaza.view.pagesmsccontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.skin.SkinResources
import com.galsaza.model.OpenNetWorkStream
import com.galsaza.omnia.R
import com.galsaza.utils.theme.ActivityThemeHelper
import com.galsaza.view.pagesmsccontent.radionet.storage.OpenNetWorkStreamStore
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

/**
 * Edit network stream fragment.
 */
class FragEditNetWorkStream : FragTabBackBase() {

    /**
     * This value fills the fields and is also the key for finding the stored entry. After a save
     * it is replaced with the updated entry, so a second save matches the new title and URL.
     */
    private var stream: OpenNetWorkStream? = null

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var nameLabel: TextView? = null
    private var urlLabel: TextView? = null
    private var nameEdit: EditText? = null
    private var urlEdit: EditText? = null
    private var saveButton: TextView? = null

    /**
     * This must be called before onCreateView, because initViews reads the stream. If it is left
     * null, the save button does nothing.
     */
    fun setStream(stream: OpenNetWorkStream?) {
        this.stream = stream
    }

    override fun applySkin() {
        ActivityThemeHelper.applyTheme(rootView, true)
        applyColors()
    }

    fun applyColors() {
        headerView?.setBackgroundColor(ThemeColors.backgroundColor)
        titleView?.setTextColor(ThemeColors.textColor)
        nameLabel?.setTextColor(ThemeColors.textColor)
        urlLabel?.setTextColor(ThemeColors.textColor)
        titleView?.setTextColor(ThemeColors.textColor)

        val focusColor = SkinResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor)
        // btn_background is wrapped and then tinted with the normal/pressed colour list. The
        // bounds are set to the drawable's minimum size before it becomes the save button's
        // background.
        var drawable = SkinResources.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        if (focusColor != null) drawable = SkinResources.tintDrawable(drawable, focusColor)
        if (drawable != null && saveButton != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            saveButton!!.background = drawable
            saveButton!!.setTextColor(ThemeColors.buttonTextColor)
        }
    }

    override fun initViews() {
        headerView = rootView?.findViewById(R.id.vheader)
        nameLabel = rootView?.findViewById(R.id.vtv1)
        urlLabel = rootView?.findViewById(R.id.vtv2)
        nameEdit = rootView?.findViewById(R.id.ved1)
        urlEdit = rootView?.findViewById(R.id.ved2)
        saveButton = rootView?.findViewById(R.id.vbtn1)

        // The back button and the title are looked up inside the header view, not the root view.
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        nameEdit?.setText(stream?.title)
        urlEdit?.setText(stream?.url)
        titleView?.setText(SkinResources.getString("NewContent_Edit_Metadata"))
        nameLabel?.setText(SkinResources.getString("NewContent_Name"))
        urlLabel?.setText(SkinResources.getString("NewContent_Url"))
        saveButton?.setText(SkinResources.getString("devicelist_Save"))
    }

    override fun bindListeners() {
        backButton?.setOnClickListener {
            FragmentNavigator.hideKeyboard(activity)
            FragmentNavigator.goBack(activity)
        }

        saveButton?.setOnClickListener {
            if (stream != null) {
                // The list is reloaded from storage on each tap. For example, with [A/x, B/y] and
                // a held stream of B/y edited to C/z, the list saved is [A/x, C/z].
                val streams = OpenNetWorkStreamStore.loadStreams(activity)
                for (i in streams.indices) {
                    val o = streams[i]
                    // Only the first entry matching both fields is changed. If no entry matches,
                    // nothing is saved, no event is posted and the keyboard stays open.
                    if (o.title == stream!!.title && o.url == stream!!.url) {
                        o.title = nameEdit?.text.toString()
                        o.url = urlEdit?.text.toString()
                        stream = o
                        OpenNetWorkStreamStore.saveStreams(activity, streams)
                        FragmentNavigator.hideKeyboard(activity)
                        // The fragment stays on screen after posting. Whatever subscribes to this
                        // event decides what to do with the updated list.
                        EventBus.getDefault().post(FragEditNetWorkStream.StreamUpdateEvent())
                        return@setOnClickListener
                    }
                }
            }
        }
    }

    class StreamUpdateEvent {
        // eventbus event
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated only once and is then reused. The field texts, listeners and
        // colours are still applied again each time the view is created.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_open_network_stream_edit, null)
        initViews()
        bindListeners()
        applySkin()
        return rootView
    }
}
