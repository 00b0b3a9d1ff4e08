/*
 * Resolves the FinderViewModel through Koin's getSharedViewModel for the fragment, keeping it in
 * the store of the owner that the owner function returns, so callers using the same owner share
 * one instance.
 */
package com.peltaza.app.finder.fullscreen

import androidx.fragment.app.Fragment
import com.peltaza.app.finder.FinderViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FinderViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> Any?)?,
) : () -> FinderViewModel {
    /**
     * The unchecked cast passes a null lambda through as null, and a non-null lambda goes to Koin
     * as its parameter builder.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): FinderViewModel =
        fragment.getSharedViewModel<FinderViewModel>(qualifier, owner, parameters as ParametersDefinition?)
}
