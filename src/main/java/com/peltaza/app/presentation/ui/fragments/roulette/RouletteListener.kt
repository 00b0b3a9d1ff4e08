/*
 * Callbacks the roulette screen invokes on its host: onClose, onGotInt and onClaim.
 */
package com.peltaza.app.presentation.ui.fragments.roulette

interface RouletteListener {

    fun onClose()

    fun onGotInt()

    fun onClaim()
}
