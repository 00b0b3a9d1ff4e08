/*
 * Each call returns a new, empty mutable list of Int.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

internal object LookingForInitializer : () -> MutableList<Int> {
    override fun invoke() = mutableListOf<Int>()
}
