/*
 * Defines navigation events: an error with optional text, or closing.
 */
package com.peltaza.app.premium

sealed class NavigationState {

    class Error(val text: String?) : NavigationState()

    object Close : NavigationState()
}
