/*
 * When run, ends a ViewPager2 skeleton: installs the real adapter, stops the pulse animator and
 * strips its listeners, then fades the pager back to full opacity.
 */
package com.peltaza.app.ui.skeleton

import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.ui.animAlpha

internal class ViewPager2SkeletonAdapterRunnable(
    private val skeleton: ViewPager2Skeleton,
    private val adapter: RecyclerView.Adapter<*>
) : Runnable {

    override fun run() {
        skeleton.recycler.adapter = null
        skeleton.recycler.adapter = adapter

        skeleton.skeletonAnimator.cancel()
        skeleton.skeletonAnimator.end()

        skeleton.skeletonAnimator.removeUpdateListener(skeleton.skeletonUpdateListener)
        skeleton.skeletonAnimator.removeAllListeners()
        skeleton.skeletonAnimator.removeAllUpdateListeners()

        skeleton.skeletonUpdateListener = null

        // Starting from the pager's present alpha avoids a jump when the fade begins.
        skeleton.recycler.animAlpha(skeleton.recycler.alpha, 1f)
    }
}
