/*
 * Routes clicks from five different screens through one View.OnClickListener, with each public
 * constructor pairing its owner with a fixed integer tag from 1 to 5. onClick switches on that
 * tag, casts target back to the owner's type and runs that owner's action. Tag and target are only
 * ever set together, so each tag matches its cast.
 */
package com.peltaza.app.policy.gdpr

import android.view.View
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.versus.ui.VersusGiftButtonsBinder
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationDiscountFragment
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptPhotoBadFragment

/**
 * The constructor is private so a tag can never be paired with a target of the wrong type, which
 * would make the cast in onClick throw ClassCastException.
 */
class GdprPagerClickListener private constructor(private val classId: Int, private val target: Any) : View.OnClickListener {

    constructor(fragment: StreamHostFragment) : this(1, fragment)
    constructor(binder: VersusGiftButtonsBinder) : this(2, binder)
    constructor(fragment: CancellationDiscountFragment) : this(3, fragment)
    constructor(activity: ThreadActivity) : this(4, activity)
    constructor(fragment: PromptPhotoBadFragment) : this(5, fragment)

    override fun onClick(it: View?) {
        when (classId) {
            1 -> with(target as StreamHostFragment) {
                // When there is no current talker or user, nothing is tracked or skipped;
                // otherwise the event name is pageView plus "Talks_next" and carries the user's
                // id.
                viewModel.currentLiveTalker.value?.user?.let { user ->
                    viewModel.trackingHelper.trackClickWithData(
                        pageView + "Talks_next",
                        mapOf("sender_id" to user.id)
                    )
                    viewModel.skipLiveTalker(user.id)
                }
            }
            2 -> with(target as VersusGiftButtonsBinder) {
                listener.onLeftGiftClick()
            }
            3 -> with(target as CancellationDiscountFragment) {
                // The close event is sent only when a tracking key exists, but the activity
                // finishes either way.
                additional?.trackOnClickClose?.key?.let { key ->
                    trackService.trackEvent(key).enqueue(TrackingRequestCallback)
                }
                activity?.finish()
            }
            4 -> with(target as ThreadActivity) {
                mThreadPresenter.onToolbarMoreClick()
            }
            else -> with(target as PromptPhotoBadFragment) {
                onUploadPhotoClick()
            }
        }
    }
}
