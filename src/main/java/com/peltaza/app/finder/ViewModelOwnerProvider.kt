package com.peltaza.app.finder

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider(private val fragment: Fragment) : () -> Any {
    /**
     * Uses the activity's ViewModelStore, so the view models it backs outlive this fragment.
     */
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(fragment.requireActivity().viewModelStore, fragment.requireActivity())
    }
}
