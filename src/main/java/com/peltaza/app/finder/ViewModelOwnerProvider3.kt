package com.peltaza.app.finder

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider3(private val fragment: Fragment) : () -> Any {
    /**
     * Owner is the activity, so sibling fragments resolve the same view model instances.
     */
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(fragment.requireActivity().viewModelStore, fragment.requireActivity())
    }
}
