/*
 * Image button that springs its scale down to scaleFactor while pressed and back to normalScale
 * when released, driving X and Y with separate spring animations.
 */
package com.peltaza.app.presentation.ui.views.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.dynamicanimation.animation.SpringAnimation
import com.peltaza.app.ui.listenForAllSpringsEnd
import com.peltaza.app.ui.anko.setScale
import com.peltaza.app.ui.spring

class ScaledImageButton(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageButton(context, attrs, 0) {
    var scaleFactor = .9f
    var normalScale = 1f

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        val target = when (pressed) {
            true -> {
                scaleFactor
            }
            else -> {
                normalScale
            }
        }
        // Skips restarting springs when setPressed repeats a state already reached.
        if (scaleX.coerceAtMost(scaleY) == target) {
            return
        }
        val animX = spring(SpringAnimation.SCALE_X, 50f, 0.5f)
        val animY = spring(SpringAnimation.SCALE_Y, 50f, 0.5f)
        // The end callback sets the scale to target directly, so both axes finish on exactly that
        // value.
        listenForAllSpringsEnd({ setScale(target) }, animX, animY)
        animX.animateToFinalPosition(target)
        animY.animateToFinalPosition(target)
    }
}
