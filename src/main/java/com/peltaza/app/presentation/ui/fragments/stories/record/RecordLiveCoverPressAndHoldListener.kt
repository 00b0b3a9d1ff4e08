/*
 * Drives video recording from a press-and-hold button. A press hides the nav buttons, starts the
 * timer runnable, begins recording to a timestamped file and slides the label up. A release
 * reverses these steps in order. Both paths share the fragment's handler and timer runnable, so
 * onReleased must follow onPressed to stop the timer.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import android.os.Environment
import android.os.SystemClock
import androidx.dynamicanimation.animation.DynamicAnimation
import com.peltaza.app.presentation.ui.views.widgets.PressAndHoldEndlessButton
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.spring
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecordLiveCoverPressAndHoldListener(private val fragment: RecordLiveCoverFragment) : PressAndHoldEndlessButton.OnPressedListener {

	override fun onViewSizeChanged(progress: Float, animated: Boolean) {
	}

	// Resting position and height of the label, captured on first use
	private val currentY by lazy { fragment.txtRecord.y }
	private val txtHeight by lazy { fragment.txtRecord.height }

	fun animateText(isTextUp: Boolean) {
		// For example, with currentY 900 and txtHeight 60, raising targets 840 and lowering
		// targets 900.
		val futureY = if (isTextUp) currentY - txtHeight else currentY
		// This skips when the label is already at the target, so repeated calls start no extra
		// spring.
		if (fragment.txtRecord.y == futureY) return

		fragment.txtRecord.spring(DynamicAnimation.Y).apply {
			// This pins Y exactly once the spring settles.
			doOnEnd { fragment.txtRecord.y = futureY }
		}.animateToFinalPosition(futureY)
	}

	override fun onPressed() {
		fragment.changeNavButtonVisibility(false)
		val folder = fragment.context?.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
		val file = File(folder, "STORY_${SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault()).format(Date())}.mp4")
		with(fragment.cameraView) {
			if (!isOpened) return
			fragment.startTime = SystemClock.uptimeMillis()
			with(fragment.handler) {
				// A zero delay runs the timer at once; onReleased removes the same runnable.
				postDelayed(fragment.updateTimerThread, 0)
			}
			// A recording that is already running is not restarted.
			if (!isTakingVideo) {
				takeVideo(file)
			}
			with(fragment.presenter) {
				if (isViewAttached) {
					mvpView.hideTutorial()
					analytic.trackClick("recordVideo")
				}
			}
			// The label waits for the next animation frame.
			fragment.view?.postOnAnimation { animateText(isTextUp = true) }
		}
	}

	override fun onReleased() {
		fragment.changeNavButtonVisibility(true)
		with(fragment.handler) {
			removeCallbacks(fragment.updateTimerThread)
		}
		fragment.cameraView.stopVideo()
		fragment.view?.postOnAnimation { animateText(isTextUp = false) }
	}
}
