/*
 * Keeps ScreenQueue in step with the fragment stack. When a fragment's view is destroyed, the
 * screen that ScreenOnStartObserver recorded for that fragment class leaves the queue, and once
 * the stack view has no children, ScreenQueue.removeIdle is called.
 */
package com.peltaza.app.navigation

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import timber.log.Timber

class ScreenFragmentLifecycleCallback(
    private val observer: ScreenOnStartObserver,
    private val fragmentStackView: ViewGroup
) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        Timber.tag("ScreenQueue").d("onFragmentDestroyed() called with: fm = $fm, f = $f")
        // The lookup is by simple class name, so fragments of one class share a single entry.
        val screen: Screen? = observer.fragmentsQueue[f::class.java.simpleName]
        if (screen != null) ScreenQueue.screensQueue.remove(screen)

        if (fragmentStackView.childCount == 0) {
            ScreenQueue.removeIdle()
        }
    }
}
