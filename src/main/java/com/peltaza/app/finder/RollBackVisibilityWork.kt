/*
 * Shows the rollback control, but only when no notify was requested.
 */
package com.peltaza.app.finder

class RollBackVisibilityWork(
        private val shouldNotify: Boolean,
        private val model: FinderViewModel
) {
    suspend fun run() {
        if(shouldNotify.not()) {
            model.uiStates.setValue(FinderViewModel.FinderUIState.RollBackVisibility(true))
        }
    }
}
