package com.peltaza.app.finder

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider2(private val fragment: Fragment) : () -> Any {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached yet.
     */
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(fragment.requireActivity().viewModelStore, fragment.requireActivity())
    }
}
