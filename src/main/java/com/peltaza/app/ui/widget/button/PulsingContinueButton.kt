/*
 * Draws a full-width call-to-action button as a custom View: a rounded, optionally gradient-filled
 * body with one or two centered lines of text, a ring that repeatedly widens and fades around it,
 * and a dark overlay that fades in while pressed. In split mode the body is divided into a left
 * button area and a right panel with its own one or two labels. Attributes read in init feed the
 * public setters, and onLayout turns size, padding and corners into mainBtnPath, buttonRect and
 * bundleRect for onDraw and the draw helpers. Animator listeners write the animated* fields and
 * request a redraw, so drawing only consumes that state.
 */
package com.peltaza.app.ui.widget.button

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.res.use
import com.peltaza.app.ui.R
import com.peltaza.app.ui.draw.DrawingUtil
import com.peltaza.app.ui.draw.TextDrawerUtils
import com.peltaza.app.ui.dp
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.sp
import java.util.Locale

/**
 * The view is its own OnTouchListener, so press feedback runs before any listener a caller
 * installs; see setOnTouchListener below.
 */
open class PulsingContinueButton @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

	/**
	 * Primary and secondary lines of the left area; drawButtonText decides from these two which
	 * layout, if any, is drawn.
	 */
	private var textPrimary: String? = null
	private var textSecondary: String? = null
	private var allCaps: Boolean = false
	private var animateOnStart: Boolean = false
	/**
	 * Right-panel labels, drawn only while split mode is on.
	 */
	private var textRightTop: String? = null
	private var textRightBottom: String? = null

	private var secondaryCaps = false
	/**
	 * Ring stroke width, ring alpha and press overlay alpha: written by the animator listeners,
	 * read while drawing, reset to zero by stopPulsAnimation.
	 */
	private var animatedPulsWidth = 0.0f
	private var animatedPulsAlpha = 0
	private var animatedPressShadowAlpha = 0
	private val buttonPaint by lazy {
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.FILL
		}
	}

	/**
	 * Starts fully transparent, so no overlay shows until a press animation raises
	 * animatedPressShadowAlpha.
	 */
	private val buttonPressShadowPaint by lazy {
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.FILL
			color = Color.BLACK
			alpha = PRESS_STATE_HIDE_ALPHA_VALUE
		}
	}

	private val pulsPaint by lazy {
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.STROKE
		}
	}

	/**
	 * The size here is only a starting value; init replaces it with the textPrimarySize attribute,
	 * and drawing may later shrink it to fit.
	 */
	private val textPrimaryPaint by lazy {
		TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
			color = textColorDefault
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				textPrimarySizeDefault,
				context.resources.displayMetrics
			)
			typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
		}
	}

	private val textSecondaryPaint by lazy {
		TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
			color = Color.WHITE
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				textSecondarySizeDefault,
				context.resources.displayMetrics
			)
			typeface = Typeface.create("sans-serif", Typeface.NORMAL)
		}
	}

	private val textRightTopPaint by lazy {
		TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
			color = Color.WHITE
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				textPrimarySizeDefault,
				context.resources.displayMetrics
			)
			typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
		}
	}

	private val textRightBottomPaint by lazy {
		TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
			color = Color.WHITE
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				textSecondarySizeDefault,
				context.resources.displayMetrics
			)
			typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
		}
	}

	/**
	 * Evaluated once, at first read, and kept even if the view is resized; if read before layout,
	 * width and height are 0 and so is this. For a 400 by 48 px view it is 9.6, so the ring's
	 * stroke animates from 1 to 19.2 px.
	 */
	private val pulsWidth by lazy { Math.min(width, height) / 5f }
	private var topLeftCorner = true
	private var topRightCorner = true
	private var bottomLeftCorner = true
	private var bottomRightCorner = true
	/**
	 * Corner radius in pixels, set by setCorners from a dp value.
	 */
	private var cornerRadius: Float = 0.0f
	/**
	 * Rounded outline of the padded area, rebuilt on each onLayout; onDraw clips the body fill and
	 * press overlay to it.
	 */
	private val mainBtnPath = Path()
	private val buttonAndPulsColorDefault = Color.parseColor("#C5C5C5")
	private val textPrimarySizeDefault: Float = 17.0f
	private val textSecondarySizeDefault = 13f
	private val textColorDefault = Color.BLACK
	/**
	 * Only the initial value; init replaces it with the splitMode attribute, which defaults to
	 * false.
	 */
	private var splitMode = true
	/**
	 * Left clickable part and right panel in split mode; outside split mode only buttonRect is
	 * set, to the padded area.
	 */
	private val buttonRect = RectF()
	private val bundleRect = RectF()
	private val bundlePaint by lazy {
		Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = Color.parseColor("#0adbac")
		}
	}

	/**
	 * Gap between the two text lines in dp, converted with dp() at draw time.
	 */
	private var textMargin = 8

	public fun getSplitMode(): Boolean {
		return splitMode
	}

	/**
	 * Unlike useSplitMode, this requests no layout, so buttonRect and bundleRect keep the split
	 * from the last onLayout until the next one.
	 */
	fun setSplitMode(splitMode: Boolean) {
		this.splitMode = splitMode
	}

	/**
	 * Both rects are filled square and then clipped by the caller, so the rounded corners come
	 * from mainBtnPath, not from the rects.
	 */
	private fun drawButton(canvas: Canvas) {
		if (splitMode) {
			canvas.drawRect(buttonRect, buttonPaint)
			// When both parts share a color, a white hairline along the panel's left edge
			// separates them.
			if (buttonPaint.color == bundlePaint.color) {
				val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
					color = Color.WHITE
				}
				val x1 = bundleRect.left
				val y1 = bundleRect.top
				val x2 = bundleRect.left
				val y2 = bundleRect.bottom
				canvas.drawLine(x1, y1, x2, y2, bgPaint)
			}

			canvas.drawRect(bundleRect, bundlePaint)
		} else {
			drawButtonRectInternal(canvas, buttonPaint)
		}
	}

	/**
	 * Shared by the body fill outside split mode and by the press overlay, so both cover exactly
	 * buttonRect.
	 */
	private fun drawButtonRectInternal(canvas: Canvas, paint: Paint) {
		return canvas.drawRect(buttonRect, paint)
	}

	private fun drawButtonPressShadow(canvas: Canvas) {
		buttonPressShadowPaint.alpha = animatedPressShadowAlpha
		drawButtonRectInternal(canvas, buttonPressShadowPaint)
	}

	/**
	 * Non-empty primary with a missing or empty secondary gives one centered line, both non-empty
	 * give two lines, and any other mix, such as an empty primary with a secondary, draws no text.
	 */
	private fun drawButtonText(canvas: Canvas) {

		if (textPrimary == null && textSecondary == null) return

		if (!textPrimary.isNullOrEmpty() && textSecondary.isNullOrEmpty()) {
			drawSingleTextButton(canvas)
			return
		}

		if (!textPrimary.isNullOrEmpty() && !textSecondary.isNullOrEmpty()) {

			drawTwoLineText(canvas)
			return

		}
	}

	/**
	 * The ring is the stroke of a rounded rect pushed out by a third of the current stroke width.
	 * A stroke is centered on its path, so at width 12 the path sits 4 px out and the stroke spans
	 * from 2 px inside to 10 px outside the edge; the body, drawn afterwards, paints over the
	 * inner part.
	 */
	private fun drawPuls(canvas: Canvas) {
		pulsPaint.alpha = animatedPulsAlpha
		pulsPaint.strokeWidth = animatedPulsWidth

		val left = paddingLeft + 0.0f
		val top = paddingTop + 0.0f
		val right = width - paddingRight
		val bottom = height - paddingBottom

		val pulsWidth = animatedPulsWidth / 3f
		val roundPath = DrawingUtil.getRoundRect(
			left - pulsWidth,
			top - pulsWidth,
			right + pulsWidth,
			bottom + pulsWidth,
			cornerRadius,
			cornerRadius,
			topLeftCorner,
			topRightCorner,
			bottomRightCorner,
			bottomLeftCorner
		)
		canvas.drawPath(roundPath, pulsPaint)
	}

	/**
	 * Same selection rule as drawButtonText, applied to the right-panel labels.
	 */
	private fun drawRightLabels(canvas: Canvas) {
		if (textRightTop == null && textRightBottom == null) return

		if (!textRightTop.isNullOrEmpty() && textRightBottom.isNullOrEmpty()) {
			drawSingleLabel(canvas)
			return
		}

		if (!textRightTop.isNullOrEmpty() && !textRightBottom.isNullOrEmpty()) {
			drawTwoLineLabel(canvas)
		}
	}

	/**
	 * Available width is the panel minus 16 dp on each side, since buttonRect.right equals
	 * bundleRect.left after a split layout.
	 */
	private fun drawSingleLabel(canvas: Canvas) {
		val talonSpaceSpring = RectF(
			buttonRect.right + dp(16f),
			0f + dp(10f),
			bundleRect.right - dp(16f),
			bundleRect.height() - dp(10f)
		)
		val textPaint = textRightTopPaint
		val textWidth = talonSpaceSpring.width()
		val textHeight = talonSpaceSpring.height()

		val textForWidthCount = textRightTop ?: ""
		val bounds = Rect()
		textPaint.getTextBounds(textForWidthCount, 0, textForWidthCount.length, bounds)

		val resultWidth = bounds.width()
		// Shrinks only: the size is scaled by available width over measured width, so 200 px
		// available for text measuring 250 px gives 0.8 of the current size. The result is written
		// back to the paint, so later draws start from the reduced size.
		val newTextSize =
			if (resultWidth > textWidth) {
				val byWidth = textWidth / textPaint.measureText(textForWidthCount)
				textPaint.textSize * byWidth
			}
			else {
				textPaint.textSize
			}
		textRightTopPaint.textSize = newTextSize

		// ascent is negative, so this is descent minus the ascent's magnitude; subtracting half of
		// it moves the baseline below the center. With ascent -16 and descent 4 the value is -12
		// and the baseline lands 6 px below the panel's vertical center.
		val textSize = textRightTopPaint.descent() + textRightTopPaint.ascent()
		val scaledBounds = Rect()
		textRightTopPaint.getTextBounds(this.textRightTop, 0, this.textRightTop?.length ?: 0, scaledBounds)
		// Centers the text horizontally in the right panel, which ends at the view's right edge.
		val offsetX = this.width - this.bundleRect.width() / 2f - scaledBounds.width() / 2f
		val offsetY = this.bundleRect.bottom / 2f - textSize / 2f
		textRightTop?.let {
			canvas.drawText(
				it,
				offsetX,
				offsetY,
				textRightTopPaint
			)
		}
	}

	/**
	 * Text area is buttonRect inset by 16 dp left and right and 18 dp top and bottom; only its
	 * width limits the text.
	 */
	private fun drawSingleTextButton(canvas: Canvas) {
		val talonSpace = RectF(
			0f + dp(16f),
			0f + dp(18f),
			buttonRect.width() - dp(16f),
			buttonRect.height() - dp(18f)
		)

		// Upper-casing uses the device locale, so the result can differ between languages.
		val text =
			if (allCaps) textPrimary?.uppercase(Locale.getDefault()) else textPrimary
		val textPaint = textPrimaryPaint
		val textWidth = talonSpace.width()
		val textHeight = talonSpace.height()

		val textForWidthCount = text ?: ""
		val bounds = Rect()
		textPaint.getTextBounds(textForWidthCount, 0, textForWidthCount.length, bounds)

		val resultWidth = bounds.width()
		val newTextSize =
			if (resultWidth > textWidth) {
				val byWidth = textWidth / textPaint.measureText(textForWidthCount)
				textPaint.textSize * byWidth
			}
			else {
				textPaint.textSize
			}
		textPrimaryPaint.textSize = newTextSize

		val textSize = textPrimaryPaint.descent() + textPrimaryPaint.ascent()
		val scaledBounds = Rect()
		textPrimaryPaint.getTextBounds(text, 0, textPrimary?.length ?: 0, scaledBounds)
		// Half of buttonRect.right is the rect's center when its left is 0, as in split mode.
		val offsetX = this.buttonRect.right / 2f - scaledBounds.width() / 2f
		val offsetY = this.buttonRect.bottom / 2f - textSize / 2f
		text?.let { canvas.drawText(it, offsetX, offsetY, textPrimaryPaint) }
	}

	/**
	 * Two labels in the right panel, stacked around its vertical center with a gap of 1.2 times
	 * textMargin in dp.
	 */
	private fun drawTwoLineLabel(canvas: Canvas) {
		val offset = dp(textMargin.toFloat()) * 1.2f
		val talonSpaceTop = RectF(
			0f + this.bundleRect.left + dp(16f),
			0f + dp(10f),
			this.bundleRect.right - dp(16f),
			bundleRect.height() / 2f - dp(textMargin.toFloat())
		)

		// The lower band starts as far below the top as the upper band's bottom is above the
		// panel's bottom, mirroring it.
		val talonSpaceBottom = RectF(
			this.bundleRect.left + dp(16f),
			bundleRect.height() - talonSpaceTop.bottom,
			this.bundleRect.right - dp(16f),
			bundleRect.height() - dp(10f)
		)

		val textTop = textRightTop ?: ""
		val fontSizeParamsTop = TextDrawerUtils.FontSizeParameters(
			textRightTopPaint,
			talonSpaceTop.width(),
			talonSpaceTop.width(),
			textTop
		)
		// Each line gets its own fitted size from TextDrawerUtils, computed from its paint, band
		// width and text.
		val resultSizeTop = TextDrawerUtils.getFitFontSize(fontSizeParamsTop)


		val textBottom = textRightBottom ?: ""
		val fontSizeParamsBottom = TextDrawerUtils.FontSizeParameters(
			textRightBottomPaint,
			talonSpaceBottom.width(),
			talonSpaceBottom.width(),
			textBottom
		)
		val resultSizeBottom = TextDrawerUtils.getFitFontSize(fontSizeParamsBottom)
		textRightTopPaint.textSize = resultSizeTop
		textRightBottomPaint.textSize = resultSizeBottom

		// Full line height of the lower label, used to push its baseline below the center.
		val textSize = textRightBottomPaint.descent() - textRightBottomPaint.ascent()

		val boundsTop = Rect()
		textRightTopPaint.getTextBounds(textRightTop, 0, textRightTop?.length ?: 0, boundsTop)
		val boundsBottom = Rect()
		textRightBottomPaint.getTextBounds(
			textRightBottom,
			0,
			textRightBottom?.length ?: 0,
			boundsBottom
		)
		// Both labels are centered horizontally in the right panel.
		val offsetXTop =
			this.width - this.bundleRect.width() / 2f - boundsTop.width() / 2f
		val offsetYTop = this.bundleRect.bottom / 2f - offset / 2f
		val offsetXBottom =
			this.width - this.bundleRect.width() / 2f - boundsBottom.width() / 2f
		val offsetYBottom = this.bundleRect.bottom / 2f + textSize / 2f + offset
		textRightTop?.let { canvas.drawText(it, offsetXTop, offsetYTop, textRightTopPaint) }
		textRightBottom?.let {
			canvas.drawText(it, offsetXBottom, offsetYBottom, textRightBottomPaint)
		}
	}

	/**
	 * Stacks the two lines around buttonRect's vertical center: the top baseline sits half a
	 * margin above it, the bottom baseline half a lower line height plus a margin below it. With
	 * bottom 144, a 24 px margin and a 30 px line height, the baselines land at 60 and 111.
	 */
	private fun drawTwoLineText(canvas: Canvas) {
		val offset = dp(textMargin.toFloat())
		val talonSpaceTop = RectF(
			0f + dp(16f),
			0f + dp(8f),
			buttonRect.width() - dp(16f),
			buttonRect.height() / 2f - dp(textMargin.toFloat())
		)

		// The lower band starts as far above the bottom as the upper band is tall.
		val talonSpaceBottom = RectF(
			0f + dp(16f),
			buttonRect.height() - talonSpaceTop.height(),
			buttonRect.width() - dp(16f),
			buttonRect.height() - dp(8f)
		)

		// Capitalisation of the two lines is independent: allCaps governs the top line,
		// secondaryCaps the bottom.
		val textTop = if (allCaps) textPrimary?.uppercase(Locale.getDefault()) else textPrimary
		val textBottom =
			if (secondaryCaps) textSecondary?.uppercase(Locale.getDefault()) else textSecondary

		val fontSizeParamsTop = TextDrawerUtils.FontSizeParameters(
			textPrimaryPaint,
			talonSpaceTop.width(),
			talonSpaceTop.width(),
			textTop ?: ""
		)
		val resultSizeTop = TextDrawerUtils.getFitFontSize(fontSizeParamsTop)

		val fontSizeParamsBottom = TextDrawerUtils.FontSizeParameters(
			textSecondaryPaint,
			talonSpaceBottom.width(),
			talonSpaceBottom.width(),
			textBottom ?: ""
		)
		val resultSizeBottom = TextDrawerUtils.getFitFontSize(fontSizeParamsBottom)
		// Fitted sizes are written back into the paints, so they persist until a size setter or
		// the next fit changes them.
		textPrimaryPaint.textSize = resultSizeTop
		textSecondaryPaint.textSize = resultSizeBottom

		val textSize = textSecondaryPaint.descent() - textSecondaryPaint.ascent()

		val boundsTop = Rect()
		textPrimaryPaint.getTextBounds(textTop, 0, textPrimary?.length ?: 0, boundsTop)
		val boundsBottom = Rect()
		textSecondaryPaint.getTextBounds(textBottom, 0, textSecondary?.length ?: 0, boundsBottom)
		val offsetXTop = this.buttonRect.right / 2f - boundsTop.width() / 2f
		val offsetYTop = this.buttonRect.bottom / 2f - offset / 2
		val offsetXBottom = this.buttonRect.right / 2f - boundsBottom.width() / 2f
		val offsetYBottom = this.buttonRect.bottom / 2f + textSize / 2f + offset

		if (textTop != null) {
			canvas.drawText(textTop, offsetXTop, offsetYTop, textPrimaryPaint)
		}

		if (textBottom != null) {
			canvas.drawText(textBottom, offsetXBottom, offsetYBottom, textSecondaryPaint)
		}
	}

	/**
	 * Reports the alpha animator only; playPulsAnimation and stopPulsAnimation start and cancel
	 * both animators together.
	 */
	fun isPulsAnimationRun() = pulsAlphaAnimator.isRunning

	/**
	 * Stops the endlessly repeating pulse when the view leaves the window.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		stopPulsAnimation()
	}

	/**
	 * Drawing order sets the layers: the ring first and unclipped so it can extend past the body,
	 * then body and press overlay clipped to the rounded outline, then text, and the right-panel
	 * labels only in split mode.
	 */
	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		canvas?.run {
			drawPuls(this)
			save()
			translate(0f, 0f)
			clipPath(mainBtnPath)
			drawButton(this)
			drawButtonPressShadow(this)
			restore()
			drawButtonText(this)

			if (getSplitMode()) {
				drawRightLabels(this)
			}
		}
	}

	/**
	 * Rebuilds the outline and the part rects from the final size; setCorners and useSplitMode
	 * request layout so that their changes reach this point.
	 */
	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		mainBtnPath.set(
			DrawingUtil.getRoundRect(
				paddingLeft + 0.0f,
				paddingTop + 0.0f,
				(width - paddingRight).toFloat(),
				(height - paddingBottom).toFloat(),
				cornerRadius,
				cornerRadius,
				topLeftCorner,
				topRightCorner,
				bottomRightCorner,
				bottomLeftCorner
			)
		)

		if (splitMode) {
			// Split point is half the width, by integer division, plus width / 4.25. For a 400 px
			// wide view that is 200 + 94.1, so the button spans 0 to 294.1 and the panel the
			// remaining 105.9 px. Padding is not applied to the split.
			val riteCorner = width/2 + width/4.25f
			this.buttonRect.set(0f, 0f, riteCorner, height.toFloat())
			this.bundleRect.set(riteCorner, 0f, width.toFloat(), height.toFloat())
		}
		else {
			this.buttonRect.set(
				paddingLeft + 0.0f, paddingTop + 0.0f, (width - paddingRight).toFloat(),
				(height - paddingBottom).toFloat()
			)
		}
	}

	/**
	 * Width is always the size in the width spec, whatever its mode; height is the spec size only
	 * when exact, otherwise 48 dp regardless of any at-most limit.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val widthSize = MeasureSpec.getSize(widthMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		val heightSize = MeasureSpec.getSize(heightMeasureSpec)
		val desiredWidth = widthSize
		val desiredHeight = if (heightMode == MeasureSpec.EXACTLY) {
			heightSize
		} else {
			context.dpToPx(48f)
		}
		setMeasuredDimension(desiredWidth, desiredHeight)
	}

	/**
	 * Rebuilt on each playPulsAnimation and cleared by stopPulsAnimation.
	 */
	private var pulsAnimatorSet: AnimatorSet? = null
	/**
	 * The range and durations here are replaced when played: playPulsAnimation resets the values,
	 * and its AnimatorSet gives both children 1000 ms and a decelerate interpolator.
	 */
	private val pulsWidthAnimator: ValueAnimator by lazy {
		ObjectAnimator.ofFloat(1f, pulsWidth * 2).apply {
			duration = 200
			repeatCount = ValueAnimator.INFINITE
			repeatMode = ValueAnimator.RESTART
			addUpdateListener(pulsWidthAnimatorListener)
		}
	}

	/**
	 * Alpha falls from 255 to 1 while the width grows, so the ring fades as it widens; both
	 * animators repeat forever.
	 */
	private val pulsAlphaAnimator: ValueAnimator by lazy {
		ObjectAnimator.ofInt(255, 1).apply {
			duration = 100
			repeatCount = ValueAnimator.INFINITE
			repeatMode = ValueAnimator.RESTART
			addUpdateListener(pulsAlphaAnimatorListener)
		}
	}

	/**
	 * Reused for every press and release; playPressShadowAnimation resets its range each time.
	 */
	private val pressStateAnimator: ValueAnimator by lazy {
		ObjectAnimator.ofInt(0, PRESS_STATE_SHOW_ALPHA_VALUE).apply {
			duration = 150
			addUpdateListener(pressStateAnimationListener)
		}
	}

	/**
	 * Each listener calls postInvalidate, so every animation frame leads to a redraw.
	 */
	private val pulsWidthAnimatorListener = { animator: ValueAnimator ->
		animatedPulsWidth = animator.animatedValue as Float
		postInvalidate()
	}

	private val pulsAlphaAnimatorListener = { animator: ValueAnimator ->
		animatedPulsAlpha = animator.animatedValue as Int
		postInvalidate()
	}

	private val pressStateAnimationListener = { animator: ValueAnimator ->
		animatedPressShadowAlpha = animator.animatedValue as Int
		postInvalidate()
	}

	/**
	 * Listener set by a caller, kept so onTouch can forward events after running press feedback.
	 */
	private var externalOnTouchListener: OnTouchListener? = null

	init {
		// Gives the view match-parent width and wrap-content height params at construction.
		layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		// Goes through the override below, which registers this view and leaves
		// externalOnTouchListener null.
		setOnTouchListener(this)

		// use recycles the TypedArray when the block ends.
		context.obtainStyledAttributes(attrs, R.styleable.PulsingContinueButton, 0, 0).use {
			setText(it.getString(R.styleable.PulsingContinueButton_textPrimary))
			setTextSecondary(it.getString(R.styleable.PulsingContinueButton_textSecondary))
			// getDimension returns pixels, so these call the internal setters, which take pixels,
			// not the public ones, which convert from sp.
			setTextSizeInternal(it.getDimension(R.styleable.PulsingContinueButton_textPrimarySize, sp(textPrimarySizeDefault)))
			setTextSecondarySizeInternal(it.getDimension(R.styleable.PulsingContinueButton_textSecondarySize, sp(textSecondarySizeDefault)))
			setTextColor(it.getColor(R.styleable.PulsingContinueButton_textPrimaryColor, textColorDefault))
			setTextSecondaryColor(it.getColor(R.styleable.PulsingContinueButton_textSecondaryColor, textColorDefault))
			setAllCaps(it.getBoolean(R.styleable.PulsingContinueButton_textAllCaps, false))
			setAnimateOnStart(it.getBoolean(R.styleable.PulsingContinueButton_animateOnStart, false))

			setRightTopText(it.getString(R.styleable.PulsingContinueButton_textRightTop))
			setRightBottomText(it.getString(R.styleable.PulsingContinueButton_textRightBottom))
			setRightTopTextSizeInternal(it.getDimension(
				R.styleable.PulsingContinueButton_textRightTopSize,
				sp(13f)
			))
			setRightBottomTextSizeInternal(it.getDimension(
				R.styleable.PulsingContinueButton_textRightBottomSize,
				sp(13f)
			))
			setRightTopTextColor(it.getColor(
				R.styleable.PulsingContinueButton_textRightTopColor,
				textColorDefault
			))
			setRightBottomTextColor(it.getColor(
				R.styleable.PulsingContinueButton_textRightBottomColor,
				textColorDefault
			))
			setAllCaps(it.getBoolean(R.styleable.PulsingContinueButton_textAllCaps, false))
			setAnimateOnStart(it.getBoolean(R.styleable.PulsingContinueButton_animateOnStart, false))

			val indexTextPrimaryFont = it.getResourceId(R.styleable.PulsingContinueButton_textPrimaryFont, -1)
			if (indexTextPrimaryFont != -1) {
				ResourcesCompat.getFont(context, indexTextPrimaryFont)?.let { font -> setTextFont(font) }
			}
			val indexTextSecondaryFont = it.getResourceId(R.styleable.PulsingContinueButton_textSecondaryFont, -1)
			if (indexTextSecondaryFont != -1) {
				ResourcesCompat.getFont(context, indexTextSecondaryFont)?.let { font -> setTextSecondaryFont(font) }
			}

			val indexTextRightTopFont = it.getResourceId(R.styleable.PulsingContinueButton_textRightTopFont, -1)
			if (indexTextRightTopFont != -1) {
				ResourcesCompat.getFont(context, indexTextRightTopFont)?.let { font -> setRightTopTextFont(font) }
			}
			val indexTextRightBottomFont = it.getResourceId(R.styleable.PulsingContinueButton_textRightBottomFont, -1)
			if (indexTextRightBottomFont != -1) {
				ResourcesCompat.getFont(context, indexTextRightBottomFont)?.let { font -> setRightBottomTextFont(font) }
			}

			// Color setters post their work, so the blocks run later in this call order:
			// setButtonColor first clears both paints' shaders, then the gradients are applied;
			// reordering would let a plain color wipe a gradient.
			setButtonColor(it.getColor(R.styleable.PulsingContinueButton_button_bgColor, buttonAndPulsColorDefault))
			val startBtnGradient = it.getColor(R.styleable.PulsingContinueButton_button_bgGradientStart, Color.WHITE)
			val endBtnGradient = it.getColor(R.styleable.PulsingContinueButton_button_bgGradientEnd, Color.WHITE)
			// Color.WHITE is -1 as an Int, so a gradient is set only when both ends are given and
			// neither is opaque white.
			if (startBtnGradient != -1 && endBtnGradient != -1) {
				setButtonGradient(startBtnGradient, endBtnGradient)
			}
			setPulseColor(it.getColor(R.styleable.PulsingContinueButton_puls_color, buttonAndPulsColorDefault))
			val color1GradientPuls = it.getColor(R.styleable.PulsingContinueButton_puls_gradientColorStart, Color.WHITE)
			val color2GradientPuls = it.getColor(R.styleable.PulsingContinueButton_puls_gradientColorEnd, Color.WHITE)
			if (color1GradientPuls != -1 && color2GradientPuls != -1) {
				setPulsGradient(color1GradientPuls, color2GradientPuls)
			}
			// Takes effect immediately, before the posted setPulsGradient block runs, so that
			// block already sees this value when choosing its gradient.
			useSplitMode(it.getBoolean(R.styleable.PulsingContinueButton_splitMode, false))

			val rightColor = it.getColor(R.styleable.PulsingContinueButton_rightPartColor, Color.WHITE)
			setRightColor(rightColor)
		}

		// Fixed 24 dp radius on all four corners; no attribute changes it.
		setCorners(24f, true, true, true, true)

		if (animateOnStart) {
			playPulsAnimation()
		}
	}

	private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = Color.RED
		style = Paint.Style.STROKE
		strokeWidth = dp(1f).toFloat()
	}

	/**
	 * Press feedback runs on down, up and cancel. The return value comes from the caller's
	 * listener, or false, and false lets the view's own onTouchEvent handle the event, click
	 * listeners included.
	 */
	override fun onTouch(v: View?, event: MotionEvent?): Boolean {
		when (event?.action) {
			MotionEvent.ACTION_DOWN -> onTouchDown()
			MotionEvent.ACTION_UP -> onTouchUp()
			MotionEvent.ACTION_CANCEL -> onTouchUp()
			else -> {}
		}
		return externalOnTouchListener?.onTouch(v, event) ?: false
	}

	// This view always stays its own touch listener; other listeners get the events forwarded.
	override fun setOnTouchListener(listener: OnTouchListener?) {
		super.setOnTouchListener(this)

		// Keeps the call from init, which passes this view, from storing it as the external
		// listener.
		if (listener == this) return

		externalOnTouchListener = listener
	}

	/**
	 * Work is posted to the view's message queue. stopPulsAnimation strips every update listener,
	 * so they are re-added here before the set starts; calling this again restarts the pulse
	 * rather than stacking a second one.
	 */
	fun playPulsAnimation() {
		post {
			stopPulsAnimation()
			pulsAnimatorSet = AnimatorSet().apply {
				duration = 1000
				interpolator = DecelerateInterpolator()
				playTogether(pulsWidthAnimator, pulsAlphaAnimator)
			}
			// pulsWidth was fixed at its first read, so a later resize does not change the ring's
			// peak width.
			pulsWidthAnimator.setFloatValues(1f, pulsWidth * 2)
			pulsAlphaAnimator.setIntValues(255, 1)
			pulsAlphaAnimator.addUpdateListener(pulsAlphaAnimatorListener)
			pulsWidthAnimator.addUpdateListener(pulsWidthAnimatorListener)
			pulsAnimatorSet?.start()
		}
	}

	/**
	 * Only dims the view; isEnabled stays true and touches are still handled.
	 */
	fun pseudoSetEnabled(value: Boolean) {
		alpha = if (value) 1f else 0.5f
	}

	fun setAllCaps(allCaps: Boolean) {
		this.allCaps = allCaps
		invalidate()
	}

	fun setAnimateOnStart(animateOnStart: Boolean) {
		this.animateOnStart = animateOnStart
		invalidate()
	}

	/**
	 * Also clears the pulse shader, so a pulse gradient must be set again after this call to
	 * survive it.
	 */
	fun setButtonColor(@ColorInt color: Int) {
		post {
			buttonPaint.shader = null
			pulsPaint.shader = null
			buttonPaint.color = color
			invalidate()
		}
	}

	/**
	 * The gradient runs horizontally across measuredWidth as read when the posted block runs; the
	 * first color holds until 30% of the width and the second from 80%.
	 */
	fun setButtonGradient(@ColorInt color1: Int, @ColorInt color2: Int) {
		post {
			val shader = LinearGradient(
				0f,
				0f,
				measuredWidth.toFloat(),
				0f,
				intArrayOf(color1, color2),
				floatArrayOf(0.3f, 0.8f),
				Shader.TileMode.CLAMP
			)
			buttonPaint.shader = shader
			invalidate()
		}
	}

	fun setColor(@ColorInt color: Int) {
		setButtonColor(color)
		setPulseColor(color)
	}

	fun setCorners(
		radius: Float,
		topLeft: Boolean,
		topRight: Boolean,
		bottomRight: Boolean,
		bottomLeft: Boolean
	) {
		// Radius is given in dp: 24 at density 3 becomes 72 px.
		cornerRadius = radius * resources.displayMetrics.density
		topLeftCorner = topLeft
		topRightCorner = topRight
		bottomRightCorner = bottomRight
		bottomLeftCorner = bottomLeft
		// requestLayout makes onLayout rebuild mainBtnPath with the new corners.
		requestLayout()
	}

	override fun setEnabled(value: Boolean) {
		super.setEnabled(value)
		alpha = if (value) 1f else 0.5f
	}

	fun setGradient(@ColorInt color1: Int, @ColorInt color2: Int) {
		setButtonGradient(color1, color2)
		setPulsGradient(color1, color2)
	}

	/**
	 * Applies the app's orangey_red to tangerine colors to both the body and the pulse.
	 */
	fun setGradientOrange() {
		setGradient(
			ContextCompat.getColor(context, com.peltaza.app.R.color.orangey_red),
			ContextCompat.getColor(context, com.peltaza.app.R.color.tangerine)
		)
	}

	/**
	 * In split mode color1 holds until 50% of the width, so the blend sits further right;
	 * otherwise the stops match setButtonGradient.
	 */
	fun setPulsGradient(@ColorInt color1: Int, @ColorInt color2: Int) {
		post {
			if (splitMode) {
				pulsPaint.shader = LinearGradient(
					0f,
					0f,
					measuredWidth.toFloat(),
					0f,
					intArrayOf(color1, color1, color2),
					floatArrayOf(0.3f, 0.5f, 0.8f),
					Shader.TileMode.CLAMP
				)
			}
			else {
				pulsPaint.shader = LinearGradient(
					0f,
					0f,
					measuredWidth.toFloat(),
					0f,
					intArrayOf(color1, color2),
					floatArrayOf(0.3f, 0.8f),
					Shader.TileMode.CLAMP
				)
			}

			invalidate()
		}
	}

	fun setPulseColor(@ColorInt color: Int) {
		post {
			pulsPaint.color = color
			invalidate()
		}
	}

	/**
	 * Internal size setters take pixels, as read from dimension attributes.
	 */
	private fun setRightBottomTextSizeInternal(size: Float) {
		textRightBottomPaint.textSize = size
	}

	private fun setRightTopTextSizeInternal(size: Float) {
		textRightTopPaint.textSize = size
	}

	private fun setTextSecondarySizeInternal(size: Float) {
		textSecondaryPaint.textSize = size
	}

	private fun setTextSizeInternal(size: Float) {
		textPrimaryPaint.textSize = size
	}

	fun setRightBottomText(textRightBottom: String?) {
		this.textRightBottom = textRightBottom
		invalidate()
	}

	fun setRightBottomTextColor(@ColorInt textRightColor: Int) {
		textRightBottomPaint.color = textRightColor
		invalidate()
	}

	fun setRightBottomTextFont(typeface: Typeface) {
		textRightBottomPaint.typeface = typeface
		invalidate()
	}

	/**
	 * Public size setters take sp and convert to pixels; they don't invalidate, so the change
	 * shows at the next redraw.
	 */
	fun setRightBottomTextSize(size: Float) {
		textRightBottomPaint.textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP,
			size,
			resources.displayMetrics
		)
	}

	/**
	 * bundlePaint fills the right panel; drawButton also compares it with the body color.
	 */
	fun setRightColor(color: Int) {
		bundlePaint.color = color
		postInvalidate()
	}

	fun setRightTopText(textRightTop: String?) {
		this.textRightTop = textRightTop
		invalidate()
	}

	fun setRightTopTextColor(@ColorInt textRightColor: Int) {
		textRightTopPaint.color = textRightColor
		invalidate()
	}

	fun setRightTopTextFont(typeface: Typeface) {
		textRightTopPaint.typeface = typeface
		invalidate()
	}

	fun setRightTopTextSize(size: Float) {
		textRightTopPaint.textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP,
			size,
			resources.displayMetrics
		)
	}

	fun setText(textPrimary: String?) {
		this.textPrimary = textPrimary
		invalidate()
	}

	fun setTextColor(@ColorInt color: Int) {
		textPrimaryPaint.color = color
		invalidate()
	}

	fun setTextFont(typeface: Typeface) {
		textPrimaryPaint.typeface = typeface
		invalidate()
	}

	/**
	 * Value is in dp; no redraw is requested.
	 */
	fun setTextMargin(textMargin: Int) {
		this.textMargin = textMargin
	}

	fun setTextSecondary(textSecondary: String?) {
		this.textSecondary = textSecondary
		invalidate()
	}

	fun setTextSecondaryColor(@ColorInt color: Int) {
		textSecondaryPaint.color = color
		invalidate()
	}

	fun setTextSecondaryFont(typeface: Typeface) {
		textSecondaryPaint.typeface = typeface
		invalidate()
	}

	fun setTextSecondarySize(size: Float) {
		textSecondaryPaint.textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP,
			size,
			resources.displayMetrics
		)
	}

	fun setTextSize(size: Float) {
		textPrimaryPaint.textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP,
			size,
			resources.displayMetrics
		)
	}

	fun setTextStringResource(resId: Int) {
		setText(context.getString(resId))
	}

	/**
	 * requestLayout makes onLayout split or unsplit the rects.
	 */
	fun useSplitMode(value: Boolean) {
		splitMode = value

		requestLayout()
	}

	private fun playPressShadowAnimation(show: Boolean) {
		// buttonPressShadowPaint.alpha holds the value last drawn, so a press or a release fades
		// from wherever the previous animation left off.
		val startValue = buttonPressShadowPaint.alpha
		val stopValue = if (show) {
			PRESS_STATE_SHOW_ALPHA_VALUE
		} else {
			PRESS_STATE_HIDE_ALPHA_VALUE
		}

		pressStateAnimator.cancel()
		pressStateAnimator.setIntValues(startValue, stopValue)
		pressStateAnimator.start()
	}

	private fun onTouchDown() {
		playPressShadowAnimation(true)
	}

	private fun onTouchUp() {
		playPressShadowAnimation(false)
	}

	/**
	 * Cancels the set and both animators, strips their update listeners, then zeroes width and
	 * alpha so the next frame draws no visible ring.
	 */
	fun stopPulsAnimation() {
		pulsAnimatorSet?.cancel()
		pulsWidthAnimator.cancel()
		pulsAlphaAnimator.cancel()
		pulsWidthAnimator.removeAllUpdateListeners()
		pulsWidthAnimator.removeUpdateListener(pulsAlphaAnimatorListener)
		pulsAlphaAnimator.removeAllUpdateListeners()
		pulsAlphaAnimator.removeUpdateListener(pulsAlphaAnimatorListener)
		pulsAnimatorSet = null
		animatedPulsWidth = 0f
		animatedPulsAlpha = 0
		invalidate()
	}

	companion object {
		/**
		 * Alpha bounds of the black press overlay: 0 is invisible and 45 out of 255 is a light
		 * darkening.
		 */
		private const val PRESS_STATE_HIDE_ALPHA_VALUE = 0
		private const val PRESS_STATE_SHOW_ALPHA_VALUE = 45
	}
}
