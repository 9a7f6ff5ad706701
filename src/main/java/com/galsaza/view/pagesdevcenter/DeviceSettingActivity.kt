package com.galsaza.view.pagesdevcenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.galsaza.omnia.R
import com.galsaza.utils.theme.ActivityThemeHelper
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting
import com.galsaza.view.pagesdevcenter.equalizersettings.FragNewEQ
import com.galsaza.view.pagesmsccontent.FragmentNavigator

/**
 * Host of the device's settings pages: the page named by [EXTRA_PAGE] (audio settings, audio
 * input or EQ) fills [R.id.activity_container]; the pages it opens go on top of it there, and
 * leaving it closes the activity.
 */
class DeviceSettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_setting)
        ActivityThemeHelper.applyTheme(this)
        if (savedInstanceState == null) {
            FragmentNavigator.showFragment(this, R.id.activity_container, pageOf(intent.getStringExtra(EXTRA_PAGE)), false)
        }
    }

    private fun pageOf(page: String?): Fragment = when (page) {
        PAGE_AUDIO_INPUT -> FragAudioInput()
        PAGE_EQ -> FragNewEQ()
        else -> FragAudioSetting()
    }

    companion object {
        const val EXTRA_PAGE = "DEVICE_SETTING_PAGE"
        const val PAGE_AUDIO_SETTING = "AUDIO_SETTING"
        const val PAGE_AUDIO_INPUT = "AUDIO_INPUT"
        const val PAGE_EQ = "EQ"

        @JvmStatic
        fun open(context: Context, page: String) {
            context.startActivity(Intent(context, DeviceSettingActivity::class.java).putExtra(EXTRA_PAGE, page))
        }
    }
}
