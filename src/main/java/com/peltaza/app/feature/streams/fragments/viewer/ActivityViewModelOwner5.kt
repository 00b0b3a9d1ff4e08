/*
 * Produces, on each call, a ViewModelOwner for the fragment's activity, letting several fragments
 * resolve the same view model instances.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ViewModelOwner

@Suppress("UseExpressionBody")
internal class ActivityViewModelOwner5(private val fragment: Fragment) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // Depends on requireActivity, so calling before attach throws instead of returning.
        return ViewModelOwner(fragment.requireActivity().viewModelStore, fragment.requireActivity())
    }
}
