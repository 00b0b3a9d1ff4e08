/*
 * Three scroll phases of a paged list: resting, dragged, settling.
 */
package com.peltaza.app.presentation.ui.views.widgets

sealed class RVPageScrollState {
    object Idle : RVPageScrollState()
    object Dragging : RVPageScrollState()
    object Settling : RVPageScrollState()
}
