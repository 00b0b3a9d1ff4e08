/*
 * Draws a horizontal bar whose filled part follows progress and animates changes with one reused
 * ValueAnimator. The init block reads the XML attributes for the maximum, the duration and both
 * paint colors. animateProgress schedules work for the next animation frame. There the animator
 * moves progress from its current value to the target, and on each frame it reports the value to
 * onProgressChanged and invalidates the view. onDraw paints the full background, then the filled
 * part over it.
 */
package com.peltaza.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

open class SmoothProgressBar(context: Context, attrs: AttributeSet?):View(context, attrs, 0) {

	/**
	 * Variable has value from zero to maxProgress
	 */
	var progress: Float = 0F
	var maxProgress: Float = 100F
	var animationDuration: Long = 300
	private val animator: ValueAnimator = ValueAnimator.ofFloat()
	var onProgressChanged: ((Float) -> Unit)? = null

	fun animateProgress(percent: Float) {
		// Targets outside 0..maxProgress are ignored. For example, with a maximum of 100, a target
		// of 120 does nothing.
		if(percent in 0.0..maxProgress.toDouble())
			postOnAnimation { // await attaching view to window
				// The animation starts from the current progress, so a call made during a running
				// animation continues from where the bar is instead of jumping.
				animator.setFloatValues(progress, percent)
				// keep a single listener so callbacks are not repeated on later calls
				animator.removeAllUpdateListeners()
				animator.addUpdateListener { valueAnimator ->
					progress = valueAnimator.animatedValue as Float
					onProgressChanged?.invoke(progress)
					// Only schedules a redraw. The new width appears when onDraw runs.
					postInvalidate()
				}
				animator.duration = animationDuration
				animator.start()
			}
	}

	private val progressColor = Paint().apply {
		color = Color.BLACK
		isAntiAlias = true
	}

	private val bgColor = Paint().apply {
		color = Color.GRAY
		isAntiAlias = true
	}

	init {
		// The paint fields above are initialized before this block, so the colors read here
		// replace theirs. A missing background attribute gives white.
		val styledAttributes = context.obtainStyledAttributes(attrs,
			com.peltaza.app.ui.R.styleable.SmoothProgressBar,
			0, 0)

		try {
			maxProgress =
				styledAttributes.getFloat( com.peltaza.app.ui.R.styleable.SmoothProgressBar_spbMaxProgress,
					100F
				)
			animationDuration =
				styledAttributes.getInt( com.peltaza.app.ui.R.styleable.SmoothProgressBar_spbAnimDuration,
					300
				).toLong()
			progressColor.color = styledAttributes.getColor(
				com.peltaza.app.ui.R.styleable.SmoothProgressBar_spbProgressColor,
				Color.BLACK)
			bgColor.color = styledAttributes.getColor(
				com.peltaza.app.ui.R.styleable.SmoothProgressBar_spbBackgroundColor,
				Color.WHITE)
		} finally {
			// Recycling in finally returns the TypedArray even when reading an attribute throws.
			styledAttributes.recycle()
		}
	}

	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)

		canvas?.drawRect(0F, 0F, width.toFloat(), height.toFloat(), bgColor)

		// The filled width is progress / maxProgress of the view width. For example, 25 of 100 on a
		// 400 px view fills 100 px.
		canvas?.drawRect(0F, 0F, progress / maxProgress * width.toFloat(), height.toFloat(), progressColor)

	}

	/**
	 * Neither setter invalidates the view, so a new color shows on the next draw.
	 */
	fun setupBackgroundColor(newColor: Int) {
		bgColor.color = newColor
	}

	fun setupProgressColor(newColor: Int) {
		progressColor.color = newColor
	}

}
