/*
 * Styles the live-talk action button between a selected outlined look and a rounded default look,
 * and sets its text for free or paid joins. The binder calls activate, deactivate and setText
 * while counting down, and reads iconDrawable to show the coin icon next to an extension price.
 */
package com.peltaza.app.feature.streams.livetalk

import android.graphics.drawable.Drawable
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.ui.dpToPx
import com.google.android.material.button.MaterialButton
import timber.log.Timber

class LiveTalkBtnHandler(
  val liveTalkBtn: MaterialButton
) {

  val buttonView: View = liveTalkBtn
  val iconDrawable: Drawable? = ContextCompat.getDrawable(liveTalkBtn.context, R.drawable.ic_coin)
  var liveTalkConfig: StreamInfo.LiveTalkConfig? = null

  private val dp1 = liveTalkBtn.context.dpToPx(1f)
  private val dp4 = liveTalkBtn.context.dpToPx(4f)
  private val strokeColor = ColorStateList.valueOf(
    ContextCompat.getColor(liveTalkBtn.context, R.color.yellow_orange)
  )

  /**
   * Selected look: 1 dp yellow-orange stroke, no icon, square corners; enable sets clickability.
   */
  fun activate(enable: Boolean) {
    Timber.d("activate() called with: enable = $enable")
    liveTalkBtn.isSelected = true
    liveTalkBtn.strokeWidth = dp1
    liveTalkBtn.strokeColor = strokeColor
    liveTalkBtn.icon = null
    liveTalkBtn.cornerRadius = 0
    liveTalkBtn.isEnabled = enable
  }

  fun changeTextOnActionBtn(forFree: Int) {
    // Elvis binds tighter than the comparison, so a missing config counts as one free join and
    // shows the free text.
    if (liveTalkConfig?.freeJoins ?: 1 <= 0) {
      liveTalkBtn.icon = iconDrawable
      liveTalkBtn.setText(
        liveTalkBtn.context.getString(R.string.stream_talk_join_paid, liveTalkConfig?.costToJoin)
      )
    } else {
      liveTalkBtn.icon = null
      // forFree is a string resource id.
      liveTalkBtn.setText(forFree)
    }
  }

  /**
   * Restores 4 dp corners with no stroke and always enables; the icon is left as it was.
   */
  fun deactivate() {
    Timber.d("deactivate() called")
    liveTalkBtn.isSelected = false
    liveTalkBtn.strokeWidth = 0
    liveTalkBtn.cornerRadius = dp4
    liveTalkBtn.isEnabled = true
  }

  fun setText(text: String) {
    liveTalkBtn.text = text
  }
}
