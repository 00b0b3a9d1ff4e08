/*
 * Resolves FastAnswerViewModel through Koin on the given callbacks, scoped to whatever owner the
 * supplied function returns.
 */
package com.peltaza.app.fastanswer.ui

import android.content.ComponentCallbacks

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastAnswerViewModelLookup constructor(
    private val callbacks: ComponentCallbacks,
    private val owner: () -> ViewModelOwner
) : () -> Any {

    override fun invoke(): Any {
        // The result is typed Any, so callers must cast it to FastAnswerViewModel.
        return callbacks.getViewModel(
            null,
            FastAnswerViewModel::class,
            owner,
            null
        )
    }
}
