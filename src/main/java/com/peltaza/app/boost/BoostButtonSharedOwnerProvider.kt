/*
 * Builds the Koin ViewModelOwner from the fragment's hosting activity, so models resolved with it
 * live in the activity's store and are shared by its fragments.
 */
package com.peltaza.app.boost

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class BoostButtonSharedOwnerProvider(private val fragment: Fragment) :
    () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // requireActivity throws when the fragment is not attached, so invoke must run only while
        // it is.
        val storeOwner: ViewModelStoreOwner = fragment.requireActivity()
        val activity: FragmentActivity = fragment.requireActivity()
        return ViewModelOwner(
            storeOwner,
            activity
        )
    }
}
