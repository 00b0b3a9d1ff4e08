/*
 * Shows a live-talk guest's video surface inside a draggable overlay, with the talker's name, a
 * connecting state and a countdown that can offer a paid extension. Stream config arrives through
 * liveTalkConfigChanged and is stored here and in the action button handler; onSurfaceAvailable
 * attaches or clears the surface and may start the timer. Each CountDownTimer tick goes through
 * onTimerTick, which formats the time and drives the extension button, calling back to the
 * listener when that button appears. Visibility changes mostly go through one
 * PendingVisibilityHelper, so picture-in-picture can hide views and later restore them.
 */
package com.peltaza.app.feature.streams.livetalk

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.feature.streams.BaseDraggableUiBinder
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper
import com.google.android.material.button.MaterialButton
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

@SuppressLint("ClickableViewAccessibility")
class LiveTalkBinder(
  view: View,
  private val activity: Activity,
  private val listener: OnLiveTalkBinderCallback?
) : BaseDraggableUiBinder(view) {

  override val rootView: ViewGroup get() = liveTalkRoot

  private val ctx = view.context
  private val liveTalkProgress = view.findViewById<View>(R.id.liveTalkProgress)
  private val liveTalkTitle = view.findViewById<TextView>(R.id.liveTalkTitle)
  override val viewToDrag: ConstraintLayout = view.findViewById(R.id.liveTalkRootDraggable)
  internal val liveTalkRoot = view.findViewById<ViewGroup>(R.id.liveTalkRoot)
  private val liveTalkTimerView = view.findViewById<TextView>(R.id.liveTalkTimer)
  private val liveTalkUsername = view.findViewById<TextView>(R.id.liveTalkUsername)

  /**
   * Null when the layout has no liveTalkAction button, so every use goes through a safe call.
   */
  private val liveTalkAction = view.findViewById<MaterialButton>(R.id.liveTalkAction)
    ?.let { LiveTalkBtnHandler(it) }

  /**
   * Last remaining time reported by the running timer, read by updateTimer; zero when no timer has
   * ticked.
   */
  private var timerMillisLeft: Long = 0
  private var liveTalkDuration: Long = 90000L
  internal var liveTalkTimer: CountDownTimer? = null
  /**
   * -1 until a surface is attached; userLeave compares against it.
   */
  internal var activeTalkerId: Long = -1
  internal var liveTalkConfig: StreamInfo.LiveTalkConfig? = null
  private val youStr: String = ctx.getString(R.string.stories_you)
  private val youAreStr: String = ctx.getString(R.string.you_are)
  internal var talkerIsMe = false
  /**
   * Uses finishTime minus the later of createTs and now, else the config duration, else 90 s.
   * Example: createTs in the past and finishTime = now + 30000 gives 30000; with no finishTime and
   * no config, 90000.
   */
  private val currentLiveTalkDuration: Long
    get() {
      val endTs = currentTalker?.createTs ?: return 90000L
      val realTs = System.currentTimeMillis()
      val startTs = if (endTs - realTs > 0) endTs else realTs
      val endTime = currentTalker?.finishTime ?: 0
      return if (endTime > 0) {
        endTime - startTs
      } else {
        liveTalkConfig?.duration ?: 90000L
      }
    }

  var currentTalker: LiveTalkUser? = null

  /**
   * Compared with the extension config count to decide whether the extend button may show;
   * onSurfaceAvailable resets it to zero.
   */
  internal var localExtensionCountUsed = AtomicInteger(0)

  private val visibilityHelper = PendingVisibilityHelper()
  /**
   * hideContent also hides the title, so it is shown again right after.
   */
  init {
    hideContent()
    liveTalkTitle.visibility = View.VISIBLE
  }

  /**
   * A value of zero or less (onFinish passes -1) hides title, timer and username and drops the
   * timer reference.
   */
  private fun onTimerTick(millisUntilFinished: Long) {
    if (millisUntilFinished <= 0) {
      liveTalkTimerView.text = null
      visibilityHelper.changeState(activity, liveTalkTitle, View.GONE)
      visibilityHelper.changeState(activity, liveTalkTimerView, View.GONE)
      visibilityHelper.changeState(activity, liveTalkUsername, View.GONE)
      liveTalkTimer = null
    } else {
      val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
      val seconds =
        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes)
      // Example: 75000 ms gives 1 minute and 15 seconds, printed as " 1:15" because %2d pads with
      // a space.
      liveTalkTimerView.text = String.format("%2d:%02d", minutes, seconds)

      val extConfig = liveTalkConfig?.extensionConfig
      if (extConfig != null) {
        val canExtend = localExtensionCountUsed.get() < extConfig.count
        // The extension window opens once remaining time reaches startTime; it is finishing once
        // it reaches endTime.
        val isShowExtensionTime = millisUntilFinished <= extConfig.startTime
        val isFinishing = millisUntilFinished <= extConfig.endTime
        if (isShowExtensionTime) {
          liveTalkTimerView.setTextColor(ContextCompat.getColor(ctx, R.color.red))
          // Near the end the talker can no longer extend, so the button is reset and hidden.
          if (isFinishing && talkerIsMe) {
            with(liveTalkAction) {
              if (this == null) return@with
              deactivate()
              visibilityHelper.changeState(activity, buttonView, View.GONE)
            }
          } else {
            liveTalkAction?.run {
              // The button is shown once per window, only to the talker and only while extensions
              // remain.
              if (buttonView.visibility == View.VISIBLE || !talkerIsMe || !canExtend) return@run
              listener?.onExtendVisible()
              visibilityHelper.changeState(activity, buttonView, View.VISIBLE)
              activate(true)
              // The icon is set after activate because activate clears it.
              liveTalkBtn.icon = iconDrawable
              setText(ctx.getString(R.string.stream_talk_extend_paid, extConfig.price))
            }
          }
        }
      }
    }
  }

  private val talkerName: String get() = currentTalker?.user?.name ?: ""

  fun hideContent() {
    Timber.d("hideContent() called")
    visibilityHelper.changeState(activity, liveTalkUsername, View.GONE)
    visibilityHelper.changeState(activity, liveTalkTimerView, View.GONE)
    visibilityHelper.changeState(activity, liveTalkProgress, View.GONE)
    liveTalkRoot.removeAllViews()
    liveTalkTimer?.cancel()
    liveTalkTimer = null
  }

  fun liveTalkConfigChanged(config: StreamInfo.LiveTalkConfig?) {
    Timber.d("liveTalkConfigChanged() called with: config = $config")
    // Returns before storing, so a null or unavailable config leaves the previous config in place.
    if (config == null || !config.available) {
      viewToDrag.visibility = View.INVISIBLE
      return
    }
    liveTalkAction?.liveTalkConfig = config
    liveTalkConfig = config
    if (config.enabled) {
      viewToDrag.visibility = View.VISIBLE
    } else {
      viewToDrag.visibility = View.INVISIBLE
      hideContent()
    }
    if (!config.canBeConnected()) {
      liveTalkAction?.run {
        visibilityHelper.changeState(activity, buttonView, View.GONE)
      }
    }
    if (config.showTimer) {
      visibilityHelper.changeState(activity, liveTalkTimerView, View.VISIBLE)
      // Recomputes the duration from the current talker or the config.
      liveTalkDuration = currentLiveTalkDuration
      Timber.i("liveTalkDuration = $liveTalkDuration")
    } else {
      visibilityHelper.changeState(activity, liveTalkTimerView, View.GONE)
    }
  }

  override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode)
    Timber.d("onPictureInPictureModeChanged() called with: inPictureInPictureMode = $isInPictureInPictureMode")
    if (isInPictureInPictureMode) {
      visibilityHelper.changeState(activity, liveTalkTitle, View.GONE)
      visibilityHelper.changeState(activity, liveTalkTimerView, View.GONE)
      visibilityHelper.changeState(activity, liveTalkUsername, View.GONE)

      // The button state is saved before hiding so restoreStates can bring it back on exit.
      liveTalkAction?.run {
        buttonView.apply {
          visibilityHelper.saveState(this)
          if (visibility == View.VISIBLE) {
            visibility = View.GONE
          }
        }
      }
    } else {
      visibilityHelper.restoreStates()
      // A non-null timer means a talk is running, so the timer and username come back; otherwise
      // only the title does.
      if (liveTalkTimer != null) {
        if (liveTalkConfig?.showTimer == true) {
          visibilityHelper.changeState(activity, liveTalkTimerView, View.VISIBLE)
        } else {
          visibilityHelper.changeState(activity, liveTalkTimerView, View.GONE)
        }
        visibilityHelper.changeState(activity, liveTalkUsername, View.VISIBLE)
      } else {
        visibilityHelper.changeState(activity, liveTalkTitle, View.VISIBLE)
      }
    }
  }

  @SuppressLint("SetTextI18n")
  fun onSurfaceAvailable(
    userId: Long,
    surfaceView: View?,
    startTimer: Boolean
  ) {
    Timber.d("onSurfaceAvailable() called with: surfaceView = $surfaceView")
    // Any earlier surface is removed and the extension count reset, whether or not a new surface
    // is given.
    liveTalkRoot.removeAllViews()
    localExtensionCountUsed.set(0)
    if (surfaceView == null) {
      hideContent()
      return
    }
    activeTalkerId = userId

    liveTalkRoot.addView(surfaceView)
    // These two are set directly rather than through the helper.
    liveTalkProgress.visibility = View.GONE
    liveTalkTitle.visibility = View.GONE

    visibilityHelper.changeState(activity, liveTalkUsername, View.VISIBLE)

    if (talkerIsMe) {
      liveTalkUsername.text = "$talkerName ($youStr)"
    } else {
      liveTalkUsername.text = talkerName
    }
    // The timer restarts only when the attached user differs from currentTalker or no timer is
    // running.
    if (startTimer && (activeTalkerId != currentTalker?.user?.id || liveTalkTimer == null)) {
      startTimer(null)
    }
  }

  @SuppressLint("SetTextI18n")
  fun showProgress() {
    if (talkerIsMe) {
      liveTalkTitle.text = "$youAreStr ${ctx.getString(R.string.videocall_status_connecting)}"
    } else {
      liveTalkTitle.text = ctx.getString(R.string.stream_talk_status_connection, talkerName)
    }
    visibilityHelper.changeState(activity, liveTalkProgress, View.VISIBLE)
  }

  fun showTitle(title: String?) {
    Timber.d("showTitle() called with: title = $title")
    liveTalkTitle.text = title
    visibilityHelper.changeState(activity, liveTalkTitle, View.VISIBLE)
  }

  /**
   * Any running timer is cancelled first, so only one countdown is live; ticks are one second
   * apart.
   */
  fun startTimer(onTimerFinish: (() -> Unit)?) {
    liveTalkTimer?.cancel()
    liveTalkTimer = null
    liveTalkDuration = currentLiveTalkDuration
    timerMillisLeft = 0
    liveTalkTimerView.text = null
    liveTalkTimerView.setTextColor(ContextCompat.getColor(ctx, R.color.white))
    if (liveTalkConfig?.showTimer == true) {
      liveTalkTimerView.visibility = View.VISIBLE
    } else {
      liveTalkTimerView.visibility = View.GONE
    }
    liveTalkTimer = object : CountDownTimer(liveTalkDuration, 1000) {

      override fun onTick(millisUntilFinished: Long) {
        timerMillisLeft = millisUntilFinished
        onTimerTick(millisUntilFinished)
        // Guards against a tick at zero by finishing at once.
        if (millisUntilFinished <= 0) onFinish()
      }

      @SuppressLint("SetTextI18n")
      override fun onFinish() {
        // The views are hidden before the caller's callback runs.
        onTimerTick(-1)
        onTimerFinish?.invoke()
        timerMillisLeft = 0
        liveTalkDuration = currentLiveTalkDuration
        liveTalkTimer = null
      }
    }
    liveTalkTimer?.start()
  }

  fun stopTimer() {
    liveTalkTimer?.cancel()
    liveTalkTimer = null
    liveTalkTimerView.text = null
    liveTalkTimerView.visibility = View.GONE
  }

  fun updateTimer() {
    // Example: 5000 ms left and a 30000 ms extension time store 35000; the running CountDownTimer
    // is not restarted here.
    liveTalkDuration =
      timerMillisLeft + (liveTalkConfig?.extensionConfig?.time ?: 0)
    visibilityHelper.changeState(activity, liveTalkTimerView, View.VISIBLE)
    liveTalkTimerView.setTextColor(ContextCompat.getColor(ctx, R.color.white))
  }

  /**
   * Returns true only when the leaving user is the active talker, in which case the content is
   * cleared as with a null surface.
   */
  fun userLeave(userId: Long): Boolean {
    return if (activeTalkerId == userId) {
      onSurfaceAvailable(userId, null, startTimer = true)
      liveTalkRoot.isActivated = false
      true
    } else {
      false
    }
  }

    /**
     * Receives onExtendVisible when the paid extend button is shown to the talker.
     */
    interface OnLiveTalkBinderCallback {

        fun onExtendVisible()

    }
}
