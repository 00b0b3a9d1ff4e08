/*
 * Resolves KashaViewModel through Koin's getSharedViewModel, deferring the lookup until the first
 * access. By default, fragments of the same activity receive one shared instance.
 */
package com.peltaza.app.kasha.blur

import androidx.fragment.app.Fragment
import com.peltaza.app.kasha.KashaViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazily resolves the [KashaViewModel] shared through [owner], by default the hosting activity.
 */
internal fun Fragment.getSharedKashaViewModel(
    qualifier: Qualifier? = null,
    owner: () -> ViewModelOwner = { getKashaViewModelOwner() },
    parameters: ParametersDefinition? = null,
): Lazy<KashaViewModel> = lazy {
    // This runs on first access. With the default owner, requireActivity throws if the fragment is
    // not attached at that moment.
    getSharedViewModel<KashaViewModel>(qualifier, owner, parameters)
}
