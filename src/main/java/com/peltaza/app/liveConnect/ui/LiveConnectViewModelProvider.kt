/*
 * A function object that resolves LiveConnectViewModel through Koin's getViewModel. It passes
 * along the stored qualifier, owner supplier and parameters, and the owner picks the store that
 * holds the instance.
 */
package com.peltaza.app.liveconnect.ui

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LiveConnectViewModelProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> LiveConnectViewModel {

    /**
     * Every call asks Koin again, and reuse depends on the owner's store already holding the view
     * model.
     */
    override fun invoke(): LiveConnectViewModel =
        componentCallbacks.getViewModel(
            qualifier,
            LiveConnectViewModel::class,
            owner,
            parameters
        )
}
