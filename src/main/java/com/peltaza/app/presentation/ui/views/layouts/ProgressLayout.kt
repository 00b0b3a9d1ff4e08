/*
 * Overlay frame that shows a centered progress spinner over a half-transparent black background.
 */
package com.peltaza.app.presentation.ui.views.layouts

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.peltaza.app.ui.anko.color
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.progressBar

class ProgressLayout(context: Context) : _FrameLayout(context) {

    init {
        backgroundColor = color("#80000000")
        // Because it is clickable, it consumes taps, so views underneath cannot be pressed while
        // it is shown.
        isClickable = true
        progressBar {
            layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        }
    }
}
