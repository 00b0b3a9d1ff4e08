/*
 * Builds a Koin ViewModelOwner from the hosting activity's ViewModelStore, so view models obtained
 * through it live as long as the activity, not the fragment.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ActivityScopedOwnerProvider(private val fragment: Fragment) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        // requireActivity throws if the fragment is not attached.
        val owner: ViewModelStoreOwner = fragment.requireActivity()
        val activity: FragmentActivity = fragment.requireActivity()
        val viewModelStore: ViewModelStore = owner.viewModelStore
        return ViewModelOwner(viewModelStore, activity)
    }
}
