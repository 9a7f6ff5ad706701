package com.galsaza.utils

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Click and press helpers for the app's views.
 */
object ViewUtils {
    /** A second click within this time of the last one is a double tap and is dropped. */
    private const val CLICK_INTERVAL = 500L

    /** Sets the click listener of the view, dropping repeated clicks within CLICK_INTERVAL. */
    @JvmStatic
    fun setOnClickListener(view: View?, listener: View.OnClickListener) {
        view?.setOnClickListener(object : View.OnClickListener {
            private var lastClick = 0L

            override fun onClick(v: View?) {
                val now = SystemClock.elapsedRealtime()
                if (lastClick != 0L && now - lastClick < CLICK_INTERVAL) {
                    return
                }
                lastClick = now
                listener.onClick(v)
            }
        })
    }

    /** Dims the view to half its opacity while it is pressed. */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun applyPressEffect(view: View?) {
        view?.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }
}
