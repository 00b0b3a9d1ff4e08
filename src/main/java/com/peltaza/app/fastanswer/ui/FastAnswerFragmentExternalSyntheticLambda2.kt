/*
 * Routes observed values from three screens through one Observer, choosing by classId: the
 * fast-answer fragment closes itself after a delay when told to, the double-horizontal fragment
 * receives Kasha updates, and the stream tab's empty flag goes to its own observer.
 */
package com.peltaza.app.fastanswer.ui

import android.os.Handler
import androidx.lifecycle.Observer
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.dhorizontal.DoubleHorizontalFragment
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment
import timber.log.Timber

// Observer shared by several screens; classId selects which target's handling runs.
class FastAnswerFragmentExternalSyntheticLambda2 : Observer<Any?> {
    @JvmField
    val classId: Int

    @JvmField
    val target: Any

    constructor(fragment: FastAnswerFragment) {
        classId = 0
        target = fragment
    }

    constructor(fragment: DoubleHorizontalFragment) {
        classId = 1
        target = fragment
    }

    constructor(fragment: StreamTabFragment) {
        classId = 2
        target = fragment
    }

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val fragment = target as FastAnswerFragment
                val shouldClose = value as Boolean?
                Timber.i("shouldClose = $shouldClose")
                if (shouldClose!!) {
                    // Closing waits 500 ms on the calling thread's looper and runs through the
                    // shared Runnable with classId 0, which calls closeFragment.
                    Handler().postDelayed(FastAnswerFragmentExternalSyntheticLambda3(fragment), 500L)
                }
            }
            1 -> (target as DoubleHorizontalFragment).tryToHandleKashaUpdates(value as Kasha)
            // The stream tab's empty state: its own observer, written from this case.
            else -> EmptyEmitterObserver(target as StreamTabFragment).onChanged(value as Boolean?)
        }
    }
}
