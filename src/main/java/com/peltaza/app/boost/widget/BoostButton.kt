/*
 * A square custom View that draws a round boost button from layered parts: an optional filled
 * backdrop, a filled inner circle, a tinted icon, a progress arc, a fading pulse ring and a thin
 * border. setupWithConfig turns a BoostStateEntity into one of four Appearance subclasses.
 * setAppearance stores it and updates the fill color, and onDraw reads the current appearance and
 * progress on every frame. For an active boost, setRealtimeProgress re-evaluates a progress lambda
 * every three seconds in a coroutine parented to a replaceable Job. That coroutine is cancelled
 * once progress reaches 100 or the view detaches.
 */
package com.peltaza.app.boost.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.boost.data.BoostState
import com.peltaza.app.boost.data.BoostStateEntity
import com.peltaza.app.boost.data.mapper.BoostAsSubMapper
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.ui.dpToPx
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BoostButton(context: Context, var attrs: AttributeSet?) : View(context, attrs, 0) {

  /**
   * onDraw reads these flags on every frame. staticPulse is false unless a subclass overrides it,
   * and only EmptyBoostAppearance does.
   */
  abstract class Appearance {
    abstract val backgroundColorRes: Int
    abstract val showProgress: Boolean
    abstract val showPuls: Boolean
    open val staticPulse: Boolean
      get() = false
  }

  /**
   * Besides the grey fill, this appearance gets an accent-tinted icon and an accent border, both
   * chosen in onDraw by type check rather than by a flag.
   */
  class NonEnabledBoostAppearance(
    override val backgroundColorRes: Int = R.color.grey_5,
    override val showProgress: Boolean = false,
    override val showPuls: Boolean = false
  ) : Appearance()

  class EmptyBoostAppearance(
    override val backgroundColorRes: Int = R.color.color_accent,
    override val showProgress: Boolean = false,
    override val showPuls: Boolean = false,
    override val staticPulse: Boolean = true
  ) : Appearance()

  // The pulse ring is shown by default unless pulsCount is 0
  class NonActiveBoostAppearance(
    pulsCount: Int = 5,
    override val backgroundColorRes: Int = R.color.color_accent,
    override val showProgress: Boolean = false,
    override val showPuls: Boolean = pulsCount != 0
  ) : Appearance()

  /**
   * This is the only appearance whose defaults enable showProgress, and setRealtimeProgress starts
   * its polling loop only when that flag is set.
   */
  class ActiveBoostAppearance(
    override val backgroundColorRes: Int = R.color.black,
    override val showProgress: Boolean = true,
    override val showPuls: Boolean = false
  ) : Appearance()

  private val colorAccent: Int = ContextCompat.getColor(context, R.color.color_accent)
  private val rect: RectF = RectF()
  private val staticRect: RectF = RectF()
  /**
   * The stroke width is shared by the progress arc and the pulse ring, and half of it insets the
   * drawing rect so strokes stay inside the view.
   */
  private val progressWidth: Float by lazy {
    context.dpToPx(4.0f).toFloat()
  }
  private val progressHalfWidth: Float by lazy {
    progressWidth / 2
  }
  /**
   * The default has pulsCount 5, so showPuls is true. paintInnerCircle reads this field during
   * construction, so it must stay declared above it.
   */
  private var appearance: Appearance = NonActiveBoostAppearance()
  /**
   * Progress is a percentage, and onDraw sweeps progress * 360 / 100 degrees, so 25 gives a 90°
   * arc.
   */
  private var progress: Int = 0

  private val paintInnerCircle: Paint = Paint().apply {
    color = ContextCompat.getColor(context, appearance.backgroundColorRes)
    isAntiAlias = true
    style = Paint.Style.FILL
  }

  private val paintProgress: Paint by lazy {
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = ContextCompat.getColor(context, R.color.green)
      style = Paint.Style.STROKE
      strokeCap = Paint.Cap.ROUND
      strokeWidth = progressWidth
      isAntiAlias = true
    }
  }

  private val nonEnabledBorder: Paint by lazy {
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = colorAccent
      style = Paint.Style.STROKE
      strokeCap = Paint.Cap.ROUND
      strokeWidth = progressWidth / 2
      isAntiAlias = true
    }
  }

  private val paintArc: Paint = Paint().apply {
    color = Color.RED
    style = Paint.Style.STROKE
    strokeWidth = progressWidth
    isAntiAlias = true
  }

  private val paintPuls: Paint by lazy {
    Paint().apply {
      color = colorAccent
      style = Paint.Style.STROKE
      strokeWidth = progressWidth
      alpha = 0
      isAntiAlias = true
    }
  }

  private val staticPulse: Paint by lazy {
    Paint().apply {
      color = ContextCompat.getColor(context, R.color.pale_lavender)
      style = Paint.Style.FILL
      strokeWidth = progressWidth
      isAntiAlias = true
    }
  }

  /**
   * The animator goes from alpha 0 to 153 and back, with 5 repeats in REVERSE mode, giving six
   * one-second passes. The last pass runs backwards, so the ring ends invisible at alpha 0.
   */
  private val pulsAnimator: ValueAnimator = ObjectAnimator.ofInt(0, 153).apply {
    repeatCount = 5
    repeatMode = ObjectAnimator.REVERSE
    duration = 1000
    interpolator = PathInterpolator(0.42f, 0.0f, 0.58f, 1.0f)
    addUpdateListener {
      val animatedValue = it.animatedValue as Int
      paintPuls.alpha = animatedValue
      postInvalidate()
    }
  }

  // A separate copy so that tinting does not affect other users of the icon
  private val drawable: Drawable? = run {
    val unwrappedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_boost_16)
    unwrappedDrawable?.mutate()?.constantState?.newDrawable()?.mutate()
  }

  /**
   * This is half the smaller measured side. Because onMeasure forces a square, it is half the
   * width.
   */
  private val iconSide: Float
    get() = min(measuredWidth, measuredHeight) / 2.0f

  init {
    isClickable = true
  }

  /**
   * Parent of the polling coroutine. cancelChildren stops that coroutine but leaves the Job
   * usable, and setRealtimeProgress still installs a fresh one on each call.
   */
  private var job = Job()
  fun cancelRealtimeJob() {
    job.cancelChildren()
  }

  /**
   * Detaching stops both the polling loop and the pulse. Re-attaching restarts only the pulse, so
   * progress polling resumes only if setRealtimeProgress is called again.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    cancelRealtimeJob()
    pulsAnimator.cancel()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    startPulsIfNeeded()
  }

  private fun startPulsIfNeeded() {
    if (appearance.showPuls && !pulsAnimator.isStarted) pulsAnimator.start()
  }

  /**
   * Layers are painted in order (backdrop, inner circle, icon, progress arc, pulse ring, border),
   * so each later one is drawn over the earlier ones.
   */
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // If progressWidth were 8px on a 100px view, rect would span 4..96, keeping the full stroke
    // inside the bounds.
    rect.set(progressHalfWidth, progressHalfWidth, width - progressHalfWidth, height - progressHalfWidth)

    if (appearance.staticPulse) {
      staticRect.set(0f, 0f, width.toFloat(), height.toFloat())
      canvas.drawArc(staticRect, 0f, 360f, false, staticPulse)
    }
    // Radius example: a 100px view with an 8px stroke and no padding gives (92 - 8 - 0) / 2 = 42.
    val side = (rect.bottom - rect.top - progressWidth - paddingEnd) / 2.0f
    val cX = width / 2.0f
    val cY = height / 2.0f
    canvas.drawCircle(cX, cY, side, paintInnerCircle)
    if (appearance is NonEnabledBoostAppearance) {
      drawable?.setTint(colorAccent)
    } else {
      drawable?.setTint(Color.WHITE)
    }
    // On a 100px view with no padding, iconSide is 50, diff is 50 and left is 25, so the icon
    // fills 25..75. The vertical bounds also use width, which relies on the square measure.
    val diff = width - iconSide + paddingStart
    val left = (diff / 2).roundToInt()
    drawable?.setBounds(0 + left, 0 + left, width - left, height - left)
    drawable?.draw(canvas)
    if (appearance.showProgress) {
      if (progress > 0) {
        // The sweep starts at 270°, the top of the circle, and grows clockwise.
        canvas.drawArc(rect, 270.0f, progress * 360.0f / 100, false, paintProgress)
      }
    }

    if (appearance.showPuls) {
      canvas.drawArc(rect, 0.0f, 360.0f, false, paintPuls)
    }
    if (appearance is NonEnabledBoostAppearance) {
      canvas.drawCircle(width / 2.0f, height / 2.0f, rect.width() / 2.0f - paddingStart, nonEnabledBorder)
    }
  }

  // The view is always measured as a square
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // An exact nonzero width wins, then an exact nonzero height, otherwise the smaller size is
    // used. For example, AT_MOST 300 by AT_MOST 200 gives 200, and both dimensions are then fixed
    // to it.
    val widthMode = MeasureSpec.getMode(widthMeasureSpec)
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    val heightMode = MeasureSpec.getMode(heightMeasureSpec)
    val heightSize = MeasureSpec.getSize(heightMeasureSpec)
    val size = if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
      widthSize
    } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
      heightSize
    } else if (widthSize < heightSize) {
      widthSize
    } else {
      heightSize
    }
    val finalMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    super.onMeasure(finalMeasureSpec, finalMeasureSpec)
  }


  /**
   * This can run on the polling coroutine's thread, hence postInvalidate. Switching to an
   * appearance without a pulse does not stop a running animator; onDraw just stops drawing the
   * ring.
   */
  fun setAppearance(appearance: Appearance) {
    this.appearance = appearance
    this.paintInnerCircle.color = ContextCompat.getColor(context, appearance.backgroundColorRes)
    // Posted: animators need a Looper thread, and the realtime progress loop calls this off it.
    if (appearance.showPuls && !pulsAnimator.isStarted) post { startPulsIfNeeded() }
    postInvalidate()
  }

  /**
   * At 100 or above, the polling loop is cancelled. When this call comes from inside that loop,
   * the coroutine cancels itself and ends at its next isActive check or delay.
   */
  fun setProgress(progress: Int) {
    this.progress = progress
    if (progress >= 100) {
      cancelRealtimeJob()
    }
    postInvalidate()
  }


  /**
   * The first value is computed synchronously on the caller's thread. Any previous loop is then
   * cancelled, and if the current appearance hides progress, no loop is started.
   */
  fun setRealtimeProgress(calculateProgress: () -> Int) {
    setProgress(calculateProgress.invoke())
    cancelRealtimeJob()
    job = Job()
    if (!appearance.showProgress) {
      return
    }
    GlobalScope.launch(job) {
      // Because delay is cancellable, cancelling the job while it waits also ends the coroutine.
      if (!isActive) return@launch
      delay(3000)
      while (true) {
        val progress = calculateProgress.invoke()
        setProgress(progress)
        if (progress >= 100) {
          cancelRealtimeJob()
        }
        if (!isActive) return@launch
        delay(3000)
      }
    }
  }

  fun setupWithConfig(userBoostState: BoostStateEntity) {
    // A disabled boost is checked first, so it takes precedence over whatever state the mapper
    // returns.
    val handyBoostState = BoostAsSubMapper.getHandyBoostState(userBoostState.active, userBoostState.endTs, userBoostState.nextTs)
    when {
      !userBoostState.enabled -> {
        setAppearance(NonEnabledBoostAppearance())
      }
      handyBoostState == BoostState.Active -> {
        this.setAppearance(ActiveBoostAppearance())
        this.setRealtimeProgress {
          val endTs = userBoostState.endTs
          val duration = userBoostState.duration
          // This is epoch seconds after adding the AppServerDate.diff offset to the local
          // millisecond clock.
          val sec = (System.currentTimeMillis() + AppServerDate.diff) / 1000
          // The value is the elapsed percentage. For example, with endTs 1000, duration 600 and
          // sec 700: bonusStart is 400, soFar is 300, giving 50. Once endTs is at or before sec,
          // it is pinned to 100.
          val leftSec = if (endTs <= sec) {
            100
          } else {
            val bonusStart = endTs - duration
            val soFar = sec - bonusStart
            (soFar.toFloat() / duration.toFloat() * 100.0f).toInt()
          }
          // Switching to NonActiveBoostAppearance hides the arc and posts a pulse start. Returning
          // 100 then makes setProgress cancel the loop.
          if (leftSec == 100) {
            this.setAppearance(NonActiveBoostAppearance())
          }
          leftSec
        }
      }
      else -> {
        this.setAppearance(NonActiveBoostAppearance())
      }
    }

  }
}
