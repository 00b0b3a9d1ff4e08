package com.peltaza.app.ui.camera

import android.content.Context
import android.view.OrientationEventListener

/**
 * Reports how the device is held, from the orientation sensor read at [rate] (a
 * SensorManager.SENSOR_DELAY_* value); the listener hears only changes.
 */
class OrientationManager(
    context: Context,
    rate: Int,
    private val listener: OrientationListener
) : OrientationEventListener(context, rate) {

    /**
     * REVERSED_LANDSCAPE: turned a quarter clockwise; LANDSCAPE: a quarter counter-clockwise.
     */
    enum class ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT
    }

    interface OrientationListener {
        fun onOrientationChange(orientation: ScreenOrientation)
    }

    var screenOrientation: ScreenOrientation? = null
        private set

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        val current = when (orientation) {
            in 60 until 140 -> ScreenOrientation.REVERSED_LANDSCAPE
            in 140 until 220 -> ScreenOrientation.REVERSED_PORTRAIT
            in 220 until 300 -> ScreenOrientation.LANDSCAPE
            else -> ScreenOrientation.PORTRAIT
        }
        if (current != screenOrientation) {
            screenOrientation = current
            listener.onOrientationChange(current)
        }
    }
}
