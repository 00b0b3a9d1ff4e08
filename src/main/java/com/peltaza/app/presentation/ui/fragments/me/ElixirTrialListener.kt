/*
 * Reloads the owner user through MeViewModel whenever a subscription succeeds, ignoring the
 * isElixir flag.
 */
package com.peltaza.app.presentation.ui.fragments.me

import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl

class ElixirTrialListener(
    private val viewModel: MeViewModel,
) : OnTrialListenerImpl() {

    override fun onSuccessSubscribe(isElixir: Boolean) {
        viewModel.loadUser()
    }
}
