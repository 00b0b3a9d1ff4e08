/*
 * Mutable holder pairing a page index and view with its center x and its distance to settled, in
 * pixels and as a float.
 */
package com.peltaza.app.presentation.ui.views.widgets

import android.view.View

data class VisiblePageState(
    var index: Int,
    var view: View,
    var viewCenterX: Int,
    var distanceToSettledPixels: Int,
    var distanceToSettled: Float,
)
