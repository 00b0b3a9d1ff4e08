/*
 * Groups drawable specs for default, pressed and selected states, plus a ripple flag.
 */
package com.peltaza.app.ui.anko

class PeltazaSelectorDrawable {

    var stateDefault: PeltazaDrawable? = null

    var statePressed: PeltazaDrawable? = null

    var stateSelected: PeltazaDrawable? = null

    var useRipple: Boolean = false

}
