/*
 * Narrows the basic users progress bar to a fraction of its measured width, clamped to a minimum;
 * the fragment posts it after layout.
 */
package com.peltaza.app.promo.presentation.daily

import android.widget.LinearLayout
import kotlin.math.roundToInt

internal class ProgressBarWidthRunnable constructor(
    private val fragment: DailyPackWithValueOnStartFragment,
    private val widthFraction: Float,
    private val minWidth: Int
) : Runnable {

    override fun run() {
        val layoutParams = fragment.progressBarBasicUsersViews?.layoutParams
        if (layoutParams != null) {
            if (layoutParams is LinearLayout.LayoutParams) {
                // Clearing the weight makes a LinearLayout parent honour the explicit width
                // instead of sharing space by weight.
                layoutParams.weight = 0f
            }
            // A width of 400 with fraction 0.25 gives 100; any result at or below minWidth becomes
            // minWidth.
            val newProgressWidth = (((fragment.progressBarBasicUsersViews?.width ?: 1 ) * widthFraction)).roundToInt()
            layoutParams.width = if (newProgressWidth > minWidth) newProgressWidth else minWidth
            fragment.progressBarBasicUsersViews?.layoutParams = layoutParams
            fragment.progressBarBasicUsersViews?.alpha = 0.5f
        }
    }
}
