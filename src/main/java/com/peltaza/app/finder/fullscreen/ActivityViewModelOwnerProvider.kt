package com.peltaza.app.finder.fullscreen

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

// Scopes view models to the hosting activity.
class ActivityViewModelOwnerProvider(
    private val fragment: Fragment,
) : () -> ViewModelOwner {
    /**
     * requireActivity throws if the fragment is not attached to an activity.
     */
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(
        fragment.requireActivity().viewModelStore,
        fragment.requireActivity()
    )
}
