/*
 * Resolves BundlesViewModel through Koin from the store chosen by the owner lambda, so every
 * fragment given an activity-level owner receives the same instance.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.peltaza.app.gifts.ui.BundlesViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.qualifier.Qualifier

@Suppress("UseExpressionBody")
internal class BundlesViewModelProvider(
    private val fragment: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    function1: Function0<Bundle>?
) : () -> BundlesViewModel {
    override fun invoke(): BundlesViewModel {
        // Once a BundlesViewModel exists in the owner's store, later calls return that same object
        // rather than creating another.
        return fragment.getSharedViewModel(
            clazz = BundlesViewModel::class,
            owner = owner
        )
    }
}
