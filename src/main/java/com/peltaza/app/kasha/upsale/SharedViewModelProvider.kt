/*
 * Fetches the activity-shared KashaViewModel from Koin on each call, passing the stored qualifier,
 * owner producer and parameters to getSharedViewModel.
 */
package com.peltaza.app.kasha.upsale

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.peltaza.app.kasha.KashaViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

private class SharedViewModelProvider(
        private val fragment: Fragment,
        private val qualifier: Qualifier?,
        private val owner: () -> ViewModelOwner,
        private val parameters: ParametersDefinition?,
) : () -> ViewModel {

    /**
     * Although typed as returning any ViewModel, this always requests KashaViewModel. The owner
     * producer decides which store the instance comes from.
     */
    override fun invoke(): ViewModel = fragment.getSharedViewModel<KashaViewModel>(qualifier, owner, parameters)
}
