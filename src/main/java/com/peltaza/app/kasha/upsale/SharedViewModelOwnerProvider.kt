/*
 * Produces a Koin ViewModelOwner from the fragment's host activity, passed as both arguments.
 * requireActivity throws if the fragment is not attached when invoked.
 */
package com.peltaza.app.kasha.upsale

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

private class SharedViewModelOwnerProvider(private val fragment: Fragment) : () -> ViewModelOwner {

    override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
}
