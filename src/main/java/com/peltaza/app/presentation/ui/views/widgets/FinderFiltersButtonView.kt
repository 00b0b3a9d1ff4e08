/*
 * Shows a finder filters button with a dot for active filters and a tooltip popup that closes
 * itself after a few seconds. After the layout is inflated, update sets the dot for each filters
 * state and shows the tooltip when filters are emptied or updated. showUpdatedFiltersTooltip
 * places the popup below the button's right edge and dismisses it three seconds later. The popup
 * opens with hidden content, reveals it on a later UI pass and logs a tracking event. Dismissal
 * fades the content out over 300 ms before closing the window, and a flag makes repeat dismiss
 * calls during the fade return early.
 */
package com.peltaza.app.presentation.ui.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.google.android.material.imageview.ShapeableImageView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FinderFiltersButtonView
@JvmOverloads
constructor(context: Context, attributes: AttributeSet?) : FrameLayout(context, attributes, 0) {

    val filterBtn: ShapeableImageView
    val activeIndicator: View
    val updatedFiltersTooltip = FinderFiltersPopupView(context)

    init {
        inflate(context, R.layout.btn_finder_filters, this)
        filterBtn = findViewById(R.id.filters_btn)
        activeIndicator = findViewById(R.id.filters_active)
    }

    /**
     * The dot shows while filters are set; an emptied or updated set also shows the tooltip.
     */
    fun update(state: FinderViewModel.FinderFiltersState) {
        when (state) {
            is FinderViewModel.FinderFiltersState.Empty -> {
                activeIndicator.gone()
                showUpdatedFiltersTooltip()
            }
            is FinderViewModel.FinderFiltersState.Active -> activeIndicator.visible()
            is FinderViewModel.FinderFiltersState.Updated -> {
                activeIndicator.visible()
                showUpdatedFiltersTooltip()
            }
            is FinderViewModel.FinderFiltersState.Default -> activeIndicator.gone()
        }
    }

    fun showUpdatedFiltersTooltip() {
        val location = intArrayOf(0, 0)
        // Fills location with the button's left and top in window coordinates, which match the
        // Gravity.NO_GRAVITY placement below.
        getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        // Without a ViewGroup parent, no tooltip is shown and no dismissal is scheduled.
        val parentView = parent as? ViewGroup
            ?: return
        // Align the tooltip's right edge with the button, just below it
        val xOffset = width + x - updatedFiltersTooltip.width
        val yOffset = height + y + context.dpToPx(6f)
        updatedFiltersTooltip.showAtLocation(parentView, Gravity.NO_GRAVITY, xOffset, yOffset)

        // Hide the tooltip automatically after a few seconds
        postDelayed({
            // If a fade is already running, the isDismissed guard turns this call into a no-op.
            updatedFiltersTooltip.dismiss()
        }, 3000)
    }

    class FinderFiltersPopupView(context: Context) : PopupWindow(), KoinComponent {

        private val trackService: TrackService by inject()
        var isDismissed = false

        init {
            val content = View.inflate(context, R.layout.finder_filters_popup_info, null)

            // The x offset in showUpdatedFiltersTooltip depends on this fixed width.
            this.width = context.dpToPx(220f)
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            contentView = content
            // Content starts hidden so that showAtLocation can reveal it once the window is shown.
            contentView.invisible()
        }

        override fun dismiss() {
            if (isDismissed) return

            val fadeTransition = Fade(Fade.OUT).also {
                it.duration = 300
                it.doOnEnd {
                    // Cleared before the window closes so the popup can fade out again after a
                    // later show.
                    isDismissed = false
                    super.dismiss()
                }
                it.addListener(object : Transition.TransitionListener {
                    override fun onTransitionEnd(transition: Transition) {}
                    override fun onTransitionResume(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}
                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionStart(transition: Transition) {
                        // Set when the fade begins, so repeat dismiss calls within the 300 ms
                        // return early.
                        isDismissed = true
                        transition.removeListener(this)
                    }
                })
            }
            // Expects the inflated root to be a ViewGroup, and animates the visibility change on
            // the next line.
            TransitionManager.beginDelayedTransition(contentView as ViewGroup, fadeTransition)
            contentView.invisible()
        }

        override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
            super.showAtLocation(parent, gravity, x, y)

            // Logged on every call, before the content becomes visible.
            trackService.trackEvent("show_finderFiltersUpdated_tooltip")
                .enqueue(TrackingRequestCallback)

            contentView.post {
                contentView.visible()
            }
        }
    }
}
