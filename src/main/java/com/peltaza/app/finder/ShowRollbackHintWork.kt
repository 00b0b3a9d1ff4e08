/*
 * Publishes the rollback hint state using whatever values the two shared flag refs hold at the
 * moment run executes.
 */
package com.peltaza.app.finder

import kotlin.jvm.internal.Ref

class ShowRollbackHintWork(
        private val model: FinderViewModel,
        private val showTooltip: Ref.BooleanRef,
        private val withBounceAnimation: Ref.BooleanRef
) {
    suspend fun run() {
        model.uiStates.setValue(FinderViewModel.FinderUIState.ShowRollbackHint(showTooltip.element, withBounceAnimation.element))
    }
}
