/*
 * Shows or hides the fragment's progress overlay on its root view, animating each change with the
 * show or hide transition supplied at construction.
 */
package com.peltaza.app.auth.login.fragment

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

class ProgressVisibilityObserver(private val fragment: LoginFragment,
                                 private val showTransition: TransitionSet,
                                 private val hideTransition: TransitionSet) : Observer<Boolean> {
    override fun onChanged(isInProgress: Boolean?) {
        // Like the fragment's own progress observer, nothing happens once rootView is unset.
        val rootView = fragment.rootView ?: return
        // Values must be non-null; true means loading is in progress.
        if (isInProgress!!) {
            // The transition starts before the view change so the add or remove that follows is
            // animated.
            TransitionManager.beginDelayedTransition(rootView, showTransition)

            // Detach first so the progress overlay is never added twice
            if (fragment.progress.parent != null) {
                rootView.removeView(fragment.progress)
            }
            // The overlay fills the whole root frame.
            rootView.addView(fragment.progress, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        } else {
            TransitionManager.beginDelayedTransition(rootView, hideTransition)
            rootView.removeView(fragment.progress)
        }
    }
}
