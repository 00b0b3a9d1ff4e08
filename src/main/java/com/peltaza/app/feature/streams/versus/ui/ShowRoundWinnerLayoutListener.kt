/*
 * Fires one confetti burst above the middle of the confetti view once the view this listener is
 * attached to lays out, and then detaches itself. The particles are white plus the two versus team
 * colours, which are resolved through the binder's context.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class ShowRoundWinnerLayoutListener(
    private val binder: VersusWinnerBinder,
    private val confettiView: KonfettiView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only handle the first layout pass
        view.removeOnLayoutChangeListener(this)

        val blueColor = ContextCompat.getColor(binder.context, R.color.versus_blue)
        val redColor = ContextCompat.getColor(binder.context, R.color.versus_red)
        val originX = confettiView.width / 2
        // Dividing by 2.5 puts the origin at 40% of the height, above the vertical centre: for a
        // 1000 px tall view, y = 400.
        val origY = confettiView.height / 2.5
        // Emits 100 particles at once in every direction at speeds from 1 to 5, and each fades out
        // within 2000 ms.
        ParticleSystem(confettiView)
            .setSpeed(1f, 5f)
            .setDirection(0.0, 359.0)
            .addColors(
                Color.WHITE,
                blueColor,
                redColor
            )
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(10), Size(8))
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .setPosition(originX.toFloat(), origY.toFloat())
            .burst(100)
    }

}
