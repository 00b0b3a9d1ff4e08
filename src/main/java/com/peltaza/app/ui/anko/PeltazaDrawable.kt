/*
 * Describes a GradientDrawable for a view state: fill, stroke, shape, corners and optional
 * gradient colors and orientation.
 */
package com.peltaza.app.ui.anko

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import com.peltaza.app.ui.widget.Corner

class PeltazaDrawable {

    @ColorInt
    var stateColor: Int = Color.TRANSPARENT

    @ColorInt
    var stateStrokeColor: Int = Color.TRANSPARENT

    var stateStrokeWidth: Int? = null

    var stateShape: Int = GradientDrawable.RECTANGLE

    var stateCornerRadius: Float? = null

    var stateCorners: Corner? = null

    var stateGradientColors: IntArray? = null

    var stateGradientOrientaion: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
}
