/*
 * Bundles several small UI actions behind one Runnable. Each constructor stores its argument in
 * target and fixes classId, and run later casts target back according to that number and performs
 * the matching step. Case 1 slides a gifts popup's content into view, case 2 hides a thread's
 * photo list, case 3 fades a filters popup's content in, and the fallback hands a button to its
 * pulse step.
 */
package androidx.room

import android.view.Gravity
import android.view.ViewGroup
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.peltaza.app.feature.streams.fragments.streamer.GiftsInfoPopupView
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.views.widgets.FinderFiltersButtonView
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.button.PulsingContinueButton

/**
 * Runnable shared by several callers; [classId] selects which action runs on [target].
 */
class QueryInterceptorStatementLambda0 : Runnable {

    /**
     * Set only by the constructors (1 to 4), and run's casts depend on each number staying paired
     * with the type its constructor accepts.
     */
    val classId: Int
    val target: Any?

    constructor(giftsInfoPopupView: GiftsInfoPopupView) {
        classId = 1
        target = giftsInfoPopupView
    }

    constructor(threadActivity: ThreadActivity) {
        classId = 2
        target = threadActivity
    }

    constructor(finderFiltersPopupView: FinderFiltersButtonView.FinderFiltersPopupView) {
        classId = 3
        target = finderFiltersPopupView
    }

    constructor(pulsingContinueButton: PulsingContinueButton) {
        classId = 4
        target = pulsingContinueButton
    }

    override fun run() {
        when (classId) {
            0 -> {
                val query = target as QueryInterceptorStatement
                query.mQueryCallback.onQuery(query.mSqlStatement, query.mBindArgsCache)
            }
            1 -> {
                val giftsInfoPopupView = target as GiftsInfoPopupView
                // Slides from the bottom over 300 ms. beginDelayedTransition has to run before
                // visible() so the visibility change is captured and animated rather than applied
                // instantly.
                val transitionSet: Transition = Slide(Gravity.BOTTOM)
                transitionSet.setDuration(300L)
                TransitionManager.beginDelayedTransition(
                        giftsInfoPopupView.contentView as ViewGroup, transitionSet)
                giftsInfoPopupView.contentView.visible()
            }
            2 -> {
                val threadActivity = target as ThreadActivity
                threadActivity.rvPhotos.invisible()
            }
            3 -> {
                val finderFiltersPopupView = target as FinderFiltersButtonView.FinderFiltersPopupView
                // Same ordering rule as case 1, with a fade-in instead of a slide.
                val transitionSet: Transition = Fade(Fade.IN)

                transitionSet.setDuration(300L)

                TransitionManager.beginDelayedTransition(
                        finderFiltersPopupView.contentView as ViewGroup, transitionSet)
                finderFiltersPopupView.contentView.visible()
            }
            else -> {
                // Reached for classId 4. The cast throws ClassCastException if target is anything
                // other than a PulsingContinueButton.
                PulsingContinueButton.runPulseStep(target as PulsingContinueButton)
            }
        }
    }
}
