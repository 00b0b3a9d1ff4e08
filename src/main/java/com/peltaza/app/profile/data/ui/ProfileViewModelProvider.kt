/*
 * Returns the ProfileViewModel for a component that must be a Fragment, or the cast throws;
 * getViewModel keeps it in the store supplied by owner, so repeated calls with that owner share
 * one instance.
 */
package com.peltaza.app.profile.data.ui

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import com.peltaza.app.profile.data.ProfileViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

class ProfileViewModelProvider(
    val component: ComponentCallbacks,
    qualifier: Qualifier?,
    val owner: () -> ViewModelOwner,
    parameters: (() -> Any?)?
) : () -> ProfileViewModel {
    override fun invoke(): ProfileViewModel =
        (component as Fragment).getViewModel(owner = owner)
}
