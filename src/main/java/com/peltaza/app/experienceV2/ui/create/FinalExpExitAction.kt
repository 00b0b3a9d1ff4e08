/*
 * Final-step exit callback: when called with false it opens the created experience page, if any,
 * before exiting.
 */
package com.peltaza.app.experienceV2.ui.create

class FinalExpExitAction(
    private val fragment: CreateExperienceFragmentV2
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (!success) {
            val id = fragment.viewModel.createExperienceItem
                .value
                .createdId
                ?: -1L
            // -1 stands for a missing created id; then nothing opens.
            if (id != -1L) {
                fragment.viewModel.bridge.openExperiencePage(fragment.activity, id, true)
            }
        }
        fragment.onExit()
    }
}
