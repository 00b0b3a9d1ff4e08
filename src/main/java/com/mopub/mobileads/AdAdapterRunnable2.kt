/*
 * Wraps one of six single-receiver tasks in a Runnable and chooses the task by the classId that
 * each public constructor fixes. run() casts first back to the type its id implies and makes one
 * call on it. The calls include refreshing a toolbar menu, fading in a dialog background and
 * reporting an ad expansion.
 */
package com.mopub.mobileads

import androidx.appcompat.widget.Toolbar
import com.peltaza.app.gallery.crop.PhotoCropCheckBoxClickListener
import com.peltaza.app.gallery.crop.PhotoCropFragment
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment
import com.peltaza.app.presentation.ui.activities.thread.ThreadPresenter
import com.peltaza.app.promo.presentation.feature_description.PromoFeatureDescriptionFragment

// Each constructor picks one bundled task through classId; run() dispatches on it.
class AdAdapterRunnable2 private constructor(val classId: Int, val first: Any) : Runnable {

    constructor(toolbar: Toolbar) : this(1, toolbar)

    constructor(fragment: PhotoCropFragment) : this(2, fragment)

    constructor(fragment: TencentStorePolicyDialogFragment) : this(3, fragment)

    constructor(presenter: ThreadPresenter) : this(4, presenter)

    constructor(fragment: PromoFeatureDescriptionFragment) : this(5, fragment)

    constructor(adapter: AdAdapter) : this(0, adapter)

    override fun run() {
        when (this.classId) {
            1 -> {
                val first = this.first as Toolbar
                first.invalidateMenu()
            }
            2 -> {
                val first = this.first as PhotoCropFragment
                // The box is checked before its click listener is attached, and checking it in
                // code is not a click.
                first.photoCheckBox.isChecked = true
                first.photoCheckBox.setOnClickListener(PhotoCropCheckBoxClickListener(first))
            }
            3 -> {
                val first = this.first as TencentStorePolicyDialogFragment
                // The fade waits 150 ms and then lasts 200 ms, so the background is fully opaque
                // 350 ms after run().
                first.viewBackground.animate().alpha(1f).setStartDelay(150L).setDuration(200L).start()
            }
            4 -> {
                val first = this.first as ThreadPresenter
                first.threadAnalytics.trackEvent("click_warningExplicit_incoming_Keep")
            }
            5 -> {
                val first = this.first as PromoFeatureDescriptionFragment
                // Moves to page index 1 without scroll animation; with a null viewPager nothing
                // happens.
                first.viewPager?.setCurrentItem(1, false)
            }
            else -> {
                (this.first as AdAdapter).mInteractionListener?.onAdExpanded()
            }
        }
    }
}
