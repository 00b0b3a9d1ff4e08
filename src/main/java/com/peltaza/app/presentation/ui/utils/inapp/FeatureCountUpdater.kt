/*
 * Animates a TextView's number from the feature in-app's start count to its end count, writing
 * each step as plain text.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.animation.ValueAnimator
import android.widget.TextView

internal class FeatureCountUpdater(
		private val featureInApp: InApp.FeaatureInApp,
) : (TextView) -> Unit {

	override fun invoke(textView: TextView) {
		ValueAnimator.ofInt(featureInApp.startCount, featureInApp.endCount).apply {
			// Counting begins 400 ms after start() and then runs for 300 ms.
			startDelay = 400
			duration = 300
			addUpdateListener { animation -> textView.text = "${animation.animatedValue}" }
			start()
		}
	}
}
