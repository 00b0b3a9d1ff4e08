/*
 * Resolves a GiftsViewModel through R.id.getSharedViewModel, scoped by whatever ViewModelOwner the
 * owner lambda yields rather than by the fragment itself.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.fragment.app.Fragment
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.instagram.R
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class GiftsViewModelProvider(
    private val fragment: Fragment,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: () -> ParametersHolder?,
) : () -> Any? {

    /**
     * Only the fragment, class and owner reach the lookup, and qualifier and parameters are passed
     * as null.
     */
    override fun invoke() = R.id.getSharedViewModel(fragment, null, GiftsViewModel::class, owner, null)
}
