/*
 * Averages a list of integer frame values; an empty list yields NaN.
 */
package com.peltaza.app.presentation.ui.utils.media.audio

object AverageOfFrames : Function1<List<Int>, Double> {
    override fun invoke(frames: List<Int>): Double {
        return frames.average()
    }
}
