/*
 * Holds a color for each of four view states, and each starts as black.
 */
package com.peltaza.app.ui.anko

class PeltazaColorSelector {

    var stateNormal: PeltazaColorState = PeltazaColorState()

    var statePressed: PeltazaColorState = PeltazaColorState()

    var stateSelected: PeltazaColorState = PeltazaColorState()

    var stateChecked: PeltazaColorState = PeltazaColorState()


    /**
     * Replaces the normal state with a fresh one, so settings not made in the block go back to
     * black.
     */
    inline fun stateNormal(fn: PeltazaColorState.() -> Unit) {
        stateNormal = PeltazaColorState().apply(fn)
    }

    inline fun statePressed(fn: PeltazaColorState.() -> Unit) {
        statePressed = PeltazaColorState().apply(fn)
    }

}
