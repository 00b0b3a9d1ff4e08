/*
 * Callback object that forwards an exit request to the fragment's onExit.
 */
package com.peltaza.app.experienceV2.ui.create

class ExitExperienceAction(private val fragment: CreateExperienceFragmentV2) : () -> Unit {
    override fun invoke() {
        fragment.onExit()
    }
}
