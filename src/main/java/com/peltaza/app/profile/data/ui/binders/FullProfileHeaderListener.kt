/*
 * Caches whether the owner's profile is below 100 percent complete, using the view model's
 * completion LiveData. On a completion click it logs an event, then asks the view model to open
 * the ABOUT section.
 */
package com.peltaza.app.profile.data.ui.binders

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.ProfileViewModel

class FullProfileHeaderListener(
    val trackService: TrackService,
    val viewModel: ProfileViewModel,
    lifecycleOwner: LifecycleOwner
) : ProfileHeaderListener {

    /**
     * Stays false until the first non-null value arrives, and null values leave it unchanged; e.g.
     * percent 80 sets true, and 100 sets false.
     */
    var needToAddCompletion = false

    init {
        viewModel.ownerCompletionLiveData.observe(lifecycleOwner, Observer { profileInfo ->
            profileInfo?.let {
                needToAddCompletion = profileInfo.percent < 100
            }
        })
    }

    override fun needToAddCompletion(): Boolean {
        return needToAddCompletion
    }

    override fun onCompletionBtnClicked() {
        trackService.trackEvent("click_AddInfoToYourProfile")
        viewModel.onCompletionBtnClick(OwnerUserEntity.CompleteInfoBtnSection.ABOUT)
    }
}
