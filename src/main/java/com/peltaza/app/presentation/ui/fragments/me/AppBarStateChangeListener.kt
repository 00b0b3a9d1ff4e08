/*
 * Turns an AppBarLayout's vertical offset into one of three states and reports only changes to
 * subclasses. Each offset is classified, compared with the state stored in mCurrentState, and
 * onStateChanged runs before the new state is stored, so repeated offsets in the same band fire
 * nothing.
 */
package com.peltaza.app.presentation.ui.fragments.me

import org.jetbrains.anko.dip
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so a first offset of zero still fires EXPANDED.
     */
    var mCurrentState = State.IDLE

    override fun onOffsetChanged(
        appBarLayout: AppBarLayout,
        i: Int,
    ) {
        // Within 24dp of the full scroll range counts as collapsed
        val anchorValue = appBarLayout.context.dip(24)
        when {
            i == 0 -> {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED)
                }
                mCurrentState = State.EXPANDED
            }
            // Offsets run from zero down to minus the scroll range; with a 200px range and 24dp
            // equal to 48px, an offset of -152 already counts as collapsed.
            abs(i) + anchorValue >= appBarLayout.totalScrollRange -> {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED)
                }
                mCurrentState = State.COLLAPSED
            }
            else -> {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE)
                }
                mCurrentState = State.IDLE
            }
        }
    }

    abstract fun onStateChanged(
        appBarLayout: AppBarLayout?,
        state: State?,
    )

    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }
}
