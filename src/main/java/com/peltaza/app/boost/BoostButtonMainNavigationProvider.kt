/*
 * Turns a fragment into a function that resolves the MainNavigationViewModel through Koin's
 * getSharedViewModel, a shape a Kotlin lazy can hold.
 */
package com.peltaza.app.boost

import androidx.fragment.app.Fragment
import com.peltaza.app.navigation.MainNavigationViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier

class BoostButtonMainNavigationProvider(
    private val fragment: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: (() -> Any?)?
) : () -> MainNavigationViewModel {
    /**
     * Each call asks Koin for the model held in the store of whatever owner the owner function
     * returns.
     */
    override fun invoke(): MainNavigationViewModel =
        fragment.getSharedViewModel<MainNavigationViewModel>(owner = owner)
}
