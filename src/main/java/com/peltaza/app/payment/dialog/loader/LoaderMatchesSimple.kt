/*
 * Builds a white full-screen loader in code: a circular progress bar, a percentage label centred
 * over it, and a title below. All children are added inside a post, within a delayed transition,
 * so their first appearance animates. When that entrance transition ends, progress is set to 25.
 * From then on, the progress listener drives the later stages: it schedules 70, then 100, and
 * swaps the title text. The three children get generated ids because every constraint is set
 * through ConstraintSets that refer to them.
 */
package com.peltaza.app.payment.dialog.loader

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.peltaza.app.R
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.animations.transition.ChangeText
import com.peltaza.app.ui.animations.transition.Scale

internal class LoaderMatchesSimple @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val progressView: SimpleMatchCircleProgress = SimpleMatchCircleProgress(context).apply {
    id = View.generateViewId()
  }

  private val progressStepView: TextView = TextView(context).apply {
    id = View.generateViewId()
  }

  private val titleView: TextView = TextView(context).apply {
    id = View.generateViewId()
  }

  init {
    // The container needs its own id because the title's start/end constraints and
    // attachViewToCenterView both connect to it.
    id = View.generateViewId()
    setBackgroundColor(Color.WHITE)
    // Being clickable and focusable, the loader consumes touches instead of letting them reach
    // views behind it.
    isClickable = true
    isFocusable = true

    post {
      // Scale excludes both texts and Fade excludes the progress view. So the progress view grows
      // from zero while the label and title fade in after a 150 ms delay, all in parallel.
      val transitionSet = TransitionSet()
        .addTransition(
          Scale(
            initialScale = .0f
          )
            .excludeTarget(progressStepView, true)
            .excludeTarget(titleView, true)
        )
        .addTransition(
          Fade(Fade.IN)
            .setStartDelay(150)
            .excludeTarget(progressView, true)
        )
        .setOrdering(TransitionSet.ORDERING_TOGETHER)
      // The first progress step waits for the entrance animation to finish, so the bar does not
      // start filling while it is still scaling.
      transitionSet.doOnEnd {
        progressView.setProgress(25f)
      }
      TransitionManager.beginDelayedTransition(this, transitionSet)

      // MATCH_CONSTRAINT with 90 dp side margins makes the bar's width equal to the parent width
      // minus 180 dp.
      progressView.layoutParams =
        LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
          context.dpToPx(90f).let { margin ->
            setMargins(margin, 0, margin, 0)
          }
        }
      progressView.setListener(progressListener)

      addView(progressView)
      attachViewToCenterView(
        view = progressView,
        parentView = this
      )
        .apply {
          // A bias of 0.4 shifts the centred bar slightly above the vertical middle.
          setVerticalBias(progressView.id, 0.4f)
        }
        .applyTo(this)

      // Progress Text
      progressStepView.text = formatProgressText(0)
      progressStepView.textSize = 40f
      progressStepView.setTextColor(Color.BLACK)
      progressStepView.typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
      progressStepView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

      addView(progressStepView)
      // The label is constrained on all four edges to its sibling progress view, so it sits over
      // the bar. A horizontal bias of 0.55 nudges it right.
      attachViewToCenterView(
        view = progressStepView,
        parentView = progressView
      )
        .apply {
          setHorizontalBias(progressStepView.id, 0.55f)
        }
        .applyTo(this)

      // Title
      titleView.layoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
        setMargins(
          context.dpToPx(30f),
          context.dpToPx(40f),
          context.dpToPx(30f),
          0
        )
      }
      titleView.textSize = 32f
      titleView.setTextColor(Color.BLACK)
      titleView.typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
      titleView.gravity = Gravity.CENTER
      titleView.text = context.getString(R.string.loader_matches_simple_first_step)

      addView(titleView)
      // Cloning first keeps the constraints already applied to the bar and label. The title is
      // pinned under the bar and stretched between the container's edges.
      ConstraintSet()
        .apply {
          clone(this@LoaderMatchesSimple)
          connect(titleView.id, ConstraintSet.TOP, progressView.id, ConstraintSet.BOTTOM)
          connect(titleView.id, ConstraintSet.START, this@LoaderMatchesSimple.id, ConstraintSet.START)
          connect(titleView.id, ConstraintSet.END, this@LoaderMatchesSimple.id, ConstraintSet.END)
        }
        .applyTo(this@LoaderMatchesSimple)
    }
  }

  /**
   * The getter builds a new listener on each read; it is read once, at setListener. Every report
   * updates the percentage label.
   */
  private val progressListener: SimpleMatchCircleProgress.SimpleMatchProgressListener
    get() = SimpleMatchCircleProgress.SimpleMatchProgressListener { progress ->
      progressStepView.text = formatProgressText(progress)

      // Stages fire only on the exact values 24 and 68; any other value just refreshes the label.
      when (progress) {
        24 -> {
          // After an 800 ms pause the bar is pushed to 70. The second-step title is set after
          // beginDelayedTransition, so ChangeText animates the swap with a 150 ms delay over 600
          // ms.
          postDelayed({ progressView.setProgress(70f) }, 800)
          val textToDisplay = context.getString(R.string.loader_matches_simple_second_step)
          TransitionManager.beginDelayedTransition(this@LoaderMatchesSimple, ChangeText().apply {
            changeBehavior = 3
            setStartDelay(150)
            setDuration(600)
          })
          titleView.text = textToDisplay
        }
        68 -> {
          // At 68 the bar is sent to 100 after 600 ms.
          postDelayed({ progressView.setProgress(100f) }, 600)
        }
        else -> Unit
      }
    }

  /**
   * Joins the number with a percent sign, for example 42 becomes "42%".
   */
  private fun formatProgressText(progress: Int): String {
    val args = arrayOf(progress.toString(), "%")
    val format = "%s%s"
    return String.format(format, *args)
  }

  /**
   * Returns a set that is cloned from the current constraints and centres view on all four edges
   * of parentView. The caller must add the view before calling and then call applyTo.
   */
  private fun attachViewToCenterView(
    view: View,
    parentView: View
  ): ConstraintSet = ConstraintSet()
    .apply {
      clone(this@LoaderMatchesSimple)
      connect(view.id, ConstraintSet.TOP, parentView.id, ConstraintSet.TOP)
      connect(view.id, ConstraintSet.START, parentView.id, ConstraintSet.START)
      connect(view.id, ConstraintSet.END, parentView.id, ConstraintSet.END)
      connect(view.id, ConstraintSet.BOTTOM, parentView.id, ConstraintSet.BOTTOM)
    }
}
