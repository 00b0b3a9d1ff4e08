package com.peltaza.app.gifts.ui

import androidx.lifecycle.Observer
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.ui.ProfileInfoTagBinder

/**
 * The fill-info button of the profile's general info block is offered while the owner's profile
 * is less than complete; a null completion counts as 0 percent, so the button is offered.
 */
class OwnerCompletionObserver(private val binder: ProfileInfoTagBinder) :
    Observer<OwnerUserEntity.CompleteProfileInfo?> {
    override fun onChanged(info: OwnerUserEntity.CompleteProfileInfo?) {
        binder.needToAddCompletion = (info?.percent ?: 0) < 100
    }
}
