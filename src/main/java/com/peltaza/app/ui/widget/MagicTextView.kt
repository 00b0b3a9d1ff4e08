/*
 * Draws a title as three stacked text layers, each in its own color and shifted right by 0, 5 or
 * 10 pixels, and drops their baselines down the view on staggered animations. Calling show() sets
 * isStart and starts a lazily built animator set whose update listeners write the three Y fields
 * and invalidate. onDraw then paints the third, second and main layers in that order, so the main
 * layer ends on top. Titles containing newlines are drawn line by line with spaces removed, and
 * after each layer a posted task shrinks that layer's text size until the whole title fits the
 * padded width.
 */
package com.peltaza.app.ui.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.ui.R.styleable
import com.peltaza.app.ui.animations.AdvancedBounceInterpolator

class MagicTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
	/**
	 * Gates drawing: onDraw paints nothing until show() sets this, and nothing here clears it
	 * again.
	 */
	var isStart = false
	
	private var mainLayerColor = 0
	private var secondLayerColor = 0
	private var thirdLayerColor = 0
	
	var titleText = ""
	/**
	 * The assigned value is taken as sp and stored as pixels, so at a density of 2 assigning 40
	 * stores 80; all three paints are updated and postInvalidate requests a redraw.
	 */
	var defaultTextSize = 40f
		set(dimenSp) {
			with(resources) {
				field = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP,
					dimenSp,
					displayMetrics
				)
			}
			
			mainLayerPaint.textSize = defaultTextSize
			secondLayerPaint.textSize = defaultTextSize
			thirdLayerPaint.textSize = defaultTextSize
			
			postInvalidate()
		}
	/**
	 * Current baselines of the three layers, written only by the animator listeners and read by
	 * onDraw.
	 */
	private var mainStartY = 0f
	private var secondStartY = 0f
	private var thirdStartY = 0f
	
	/**
	 * The color is read from the color field when the paint is first used, which is after init has
	 * set it.
	 */
	private val mainLayerPaint: Paint by lazy {
		Paint().apply {
			color = mainLayerColor
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				defaultTextSize,
				resources.displayMetrics
			)
			typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
			isAntiAlias = true
		}
	}
	
	private val secondLayerPaint: Paint by lazy {
		Paint().apply {
			color = secondLayerColor
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				defaultTextSize,
				resources.displayMetrics
			)
			typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
			isAntiAlias = true
		}
	}
	
	private val thirdLayerPaint: Paint by lazy {
		Paint().apply {
			color = thirdLayerColor
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				defaultTextSize,
				resources.displayMetrics
			)
			typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
			isAntiAlias = true
		}
	}
	
	/**
	 * Built on the first show(), so the animators capture the view height at that moment; later
	 * size changes do not alter their ranges.
	 */
	private val mainAnimatorSet: AnimatorSet by lazy {
		AnimatorSet().apply {
			val mainYAnimator = generateValueAnimator(this@MagicTextView, 900) { animation ->
				mainStartY = (animation.animatedValue as Int).toFloat()
				invalidate()
			}
			
			// The back layers run longer than the main one, so each redraws its own positions.
			val secondYAnimator = generateValueAnimator(this@MagicTextView, 1000) { animation ->
				secondStartY = (animation.animatedValue as Int).toFloat()
				invalidate()
			}
			
			val thirdYAnimator = generateValueAnimator(this@MagicTextView, 1100) { animation ->
				thirdStartY = (animation.animatedValue as Int).toFloat()
				invalidate()
			}
			
			playTogether(mainYAnimator, secondYAnimator, thirdYAnimator)
		}
	}
	
	private fun generateValueAnimator(view: MagicTextView,
	                                  duration: Long,
	                                  listener: (ValueAnimator) -> Unit): ValueAnimator {
		// The end value is height minus height / 2.5, so a 500 px tall view animates the baseline
		// from 0 to 300.
		return ValueAnimator.ofInt(0, (view.height - view.height / 2.5).toInt()).apply {
			setDuration(duration)
			// Every layer waits 150 ms before moving, and the three layers differ only in
			// duration.
			startDelay = 150
			interpolator = AdvancedBounceInterpolator(0.15)
			addUpdateListener(listener)
		}
	}
	
	/**
	 * The styled text attribute is read and the TypedArray recycled in finally, then the title is
	 * replaced by the string resource, so that resource is what gets shown.
	 */
	init {
		context.theme.obtainStyledAttributes(
			attrs,
			styleable.MagicTextView,
			0, 0).apply {
			try {
				titleText = getString(styleable.MagicTextView_text) ?: ""
			} finally {
				recycle()
			}
		}
		
		mainLayerColor = Color.WHITE
		secondLayerColor = Color.parseColor("#c0ff0096")
		thirdLayerColor = Color.parseColor("#80ff0096")
		titleText = context.getString(R.string.mutual_title)
	}
	
	/**
	 * The baseline is yOffset as given; only x is centered.
	 */
	fun drawMagicText(canvas: Canvas,
	                  text: String,
	                  textPaint: Paint,
	                  xOffset: Float,
	                  yOffset: Float) {
		val bounds = RectF(0f,
			0f,
			width.toFloat(),
			height.toFloat()
		)
		
		val rect = Rect()
		
		val centerX = bounds.centerX()
		val centerY = bounds.centerY()
		
		textPaint.getTextBounds(text, 0, text.length, rect)
		val verticalAlignment = centerY + rect.height() / 2
		
		// Centers horizontally by measured width, e.g. view width 400 and text width 100 give x =
		// 150 before xOffset is added.
		val horizontalAlignment = centerX - textPaint.measureText(text) / 2
		
		val alignTextPos = PointF(horizontalAlignment, verticalAlignment)
		
		canvas.drawText(text,
			alignTextPos.x + xOffset,
			yOffset,
			textPaint
		)
	}
	
	/**
	 * EXACTLY returns the spec size, AT_MOST the smaller of desired and spec (desired 40, limit
	 * 300 gives 40), UNSPECIFIED the desired size.
	 */
	fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
		var result = 0
		val specMode = MeasureSpec.getMode(measureSpec)
		val specSize = MeasureSpec.getSize(measureSpec)
		
		when (specMode) {
			MeasureSpec.EXACTLY -> result = specSize
			MeasureSpec.AT_MOST -> result = desiredSize.coerceAtMost(specSize)
			MeasureSpec.UNSPECIFIED -> result = desiredSize
		}
		
		return result
	}
	
	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		if(canvas == null || !isStart) {
			return
		}
		
		if(titleText.contains("\n")) {
			val lines = titleText.split("\n")
			// Lines step down from copies of the animated positions, so a redraw that no update
			// preceded starts from the same place.
			var thirdY = thirdStartY
			var secondY = secondStartY
			var mainY = mainStartY
			lines.forEach {
				// Spaces are stripped only for drawing; the fit check below still measures the
				// full titleText.
				val smoothedText = it.replace(" ", "")
				
				drawMagicText(canvas,
					smoothedText,
					thirdLayerPaint,
					10f,
					thirdY)
				
				// This moves the next line's baseline down by one line height, since ascent is
				// negative.
				thirdY += 0 - thirdLayerPaint.ascent() + thirdLayerPaint.descent()
				
				// Shrinks the layer's text size until the whole title fits the available width
				post {
					val tempRect = Rect()
					val tempPaint = Paint().apply {
						typeface = thirdLayerPaint.typeface
						textSize = thirdLayerPaint.textSize
					}
					
					tempPaint.getTextBounds(titleText, 0, titleText.length, tempRect)
					// Steps the size down by one pixel per pass, so a 500 px wide title in a 400
					// px space shrinks until its bounds are no wider than 400; the new size
					// applies from the next draw.
					while (tempRect.width() > measuredWidth - 0 - paddingStart - paddingEnd) {
						tempPaint.textSize--
						tempPaint.getTextBounds(titleText, 0, titleText.length, tempRect)
					}
					thirdLayerPaint.textSize = tempPaint.textSize
				}
				
				drawMagicText(canvas,
					smoothedText,
					secondLayerPaint,
					5f,
					secondY)
				
				secondY += 0 - secondLayerPaint.ascent() + secondLayerPaint.descent()
				
				post {
					val tempRect = Rect()
					val tempPaint = Paint().apply {
						typeface = secondLayerPaint.typeface
						textSize = secondLayerPaint.textSize
					}
					
					tempPaint.getTextBounds(titleText, 0, titleText.length, tempRect)
					while (tempRect.width() > measuredWidth - 0 - paddingStart - paddingEnd) {
						tempPaint.textSize--
						tempPaint.getTextBounds(titleText, 0, titleText.length, tempRect)
					}
					secondLayerPaint.textSize = tempPaint.textSize
				}
				
				drawMagicText(canvas,
					smoothedText,
					mainLayerPaint,
					0f,
					mainY)
				
				mainY += 0 - mainLayerPaint.ascent() + mainLayerPaint.descent()
				
				post {
					val tempRect = Rect()
					val tempPaint = Paint().apply {
						typeface = mainLayerPaint.typeface
						textSize = mainLayerPaint.textSize
					}
					
					tempPaint.getTextBounds(titleText, 0, titleText.length, tempRect)
					while (tempRect.width() > measuredWidth - 0 - paddingStart - paddingEnd) {
						tempPaint.textSize--
						tempPaint.getTextBounds(titleText, 0, titleText.length, tempRect)
					}
					mainLayerPaint.textSize = tempPaint.textSize
				}
			}
		} else {
			// A single-line title is drawn at the animated baselines directly and its text size is
			// never shrunk.
			drawMagicText(canvas,
				titleText,
				thirdLayerPaint,
				10f,
				thirdStartY)
			
			drawMagicText(canvas,
				titleText,
				secondLayerPaint,
				5f,
				secondStartY)
			
			drawMagicText(canvas,
				titleText,
				mainLayerPaint,
				0f,
				mainStartY)
		}
	}
	
	/**
	 * Desired size is only the suggested minimum plus padding, so under wrap_content the view is
	 * no larger than that.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val minWidth = suggestedMinimumWidth + paddingLeft + paddingRight
		val width = measureDimension(minWidth, widthMeasureSpec)
		
		val minHeight = suggestedMinimumHeight + paddingTop + paddingBottom
		val height = measureDimension(minHeight, heightMeasureSpec)
		
		setMeasuredDimension(width, height)
	}
	
	/**
	 * A call while the set runs is ignored; a call after it ends restarts all layers from 0.
	 */
	fun show() {
		if(mainAnimatorSet.isRunning) {
			return
		}
		isStart = true
		mainAnimatorSet.start()
	}
}
