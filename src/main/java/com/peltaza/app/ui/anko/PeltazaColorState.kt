/*
 * One state's color, black unless set.
 */
package com.peltaza.app.ui.anko

import android.graphics.Color
import androidx.annotation.ColorInt

class PeltazaColorState {

    @get:ColorInt
    @setparam:ColorInt
    var stateColor: Int = Color.BLACK
}
