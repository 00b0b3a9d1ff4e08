/*
 * Each call wraps the hosting activity's ViewModelStore, together with that activity, in a new
 * Koin ViewModelOwner.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ActivityViewModelOwnerProvider(private val fragment: Fragment) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        // Must be called while the fragment is attached, since requireActivity throws otherwise.
        val owner: ViewModelStoreOwner = fragment.requireActivity()
        val activity: FragmentActivity = fragment.requireActivity()
        val viewModelStore: ViewModelStore = owner.viewModelStore
        return ViewModelOwner(viewModelStore, activity)
    }
}
