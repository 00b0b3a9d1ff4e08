/*
 * Callable exit action that only forwards to the fragment's exit handler.
 */
package com.peltaza.app.experienceV2.ui.create

class ExitAction(
    private val fragment: CreateExperienceFragmentV2
) : () -> Unit {
    override fun invoke() {
        fragment.onExit()
    }
}
