/*
 * Supplies a function object that, when invoked, resolves a FeedTabViewModel through Koin from the
 * given ComponentCallbacks, using the owner lambda to pick the ViewModel store.
 */
package com.peltaza.app.experienceV2.ui.all

import android.content.ComponentCallbacks

import com.peltaza.app.feed.ui.tab.FeedTabViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.qualifier.Qualifier

// Lazily resolves the FeedTabViewModel through Koin for the given component.
class FeedTabViewModelProvider(
    private val thisViewModel: ComponentCallbacks,
    qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    parameters: (() -> Any?)?,
) : () -> Any? {
    override fun invoke(): Any? {
        // Passes the class reference as an argument rather than a type parameter, with no
        // qualifier and no parameters.
        return thisViewModel.getViewModel(null, FeedTabViewModel::class, owner, null)
    }
}
