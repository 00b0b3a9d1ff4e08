/*
 * Shows placeholder rows in a RecyclerView while real data loads, then swaps in the real adapter.
 * show() installs the stored layout manager and either the custom skeleton adapter or a generated
 * one, freezes layout and starts a pulsing alpha animation. hide() undoes all of this after a
 * delay and then runs its callback. Both methods share one lazily built animator and the current
 * update listener, and each clears that listener first so listeners never pile up on the animator.
 */
package com.peltaza.app.ui.skeleton

import android.animation.ValueAnimator
import androidx.recyclerview.widget.RecyclerView

class RecyclerSkeleton(
    internal val recycler: RecyclerView,
    internal var layoutManager: RecyclerView.LayoutManager?
) {

    var skeletonResId: Int = 0
    var skeletonUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    var skeletonItemsCount: Int = 0
    var anotherSkeletonAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    // Pulses the alpha between 1.0 and 0.7 until the skeleton is hidden
    val skeletonAnimator by lazy {
        ValueAnimator.ofFloat(1.0f, 0.7f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 450L
        }
    }

    /**
     * Built on first access, so skeletonItemsCount and skeletonResId must be set before the first
     * show(); later changes to them are not picked up.
     */
    private val skeletonAdapter by lazy {
        SkeletonRecyclerAdapter(skeletonItemsCount, skeletonResId)
    }

    fun hide(adapter: RecyclerView.Adapter<*>, delay: Long = 300L, onHide: (() -> Unit)? = null) {
        recycler.postDelayed({
            skeletonAnimator.cancel()
            skeletonAnimator.end()

            skeletonAnimator.removeAllListeners()
            skeletonAnimator.removeAllUpdateListeners()

            skeletonAnimator.removeUpdateListener(skeletonUpdateListener)

            skeletonUpdateListener = null
            recycler.alpha = 1f

            recycler.adapter = null
            recycler.adapter = adapter

            // Layout suppression is only changed outside a layout pass; during a pass the call is
            // skipped and the earlier state stays.
            if (recycler.isComputingLayout.not()) {
                recycler.suppressLayout(false)
            }

            onHide?.invoke()
        }, delay)
    }

    fun show() {
        skeletonAnimator.cancel()
        skeletonAnimator.end()

        skeletonAnimator.removeAllListeners()
        skeletonAnimator.removeAllUpdateListeners()

        skeletonAnimator.removeUpdateListener(skeletonUpdateListener)

        skeletonUpdateListener = null
        skeletonUpdateListener = ValueAnimator.AnimatorUpdateListener {
            recycler.alpha = it.animatedValue as Float
        }

        skeletonAnimator.addUpdateListener(skeletonUpdateListener)

        recycler.adapter = null

        recycler.layoutManager = null
        recycler.layoutManager = layoutManager
        recycler.adapter = anotherSkeletonAdapter ?: skeletonAdapter

        if (recycler.isComputingLayout.not()) {
            recycler.suppressLayout(true)
        }

        skeletonAnimator.start()
    }
}
