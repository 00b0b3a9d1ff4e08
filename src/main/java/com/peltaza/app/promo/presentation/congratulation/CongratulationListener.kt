/*
 * Single callback a host implements to dismiss a congratulation screen.
 */
package com.peltaza.app.promo.presentation.congratulation

interface CongratulationListener {
    fun onGotIt()
}
