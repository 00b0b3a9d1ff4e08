/*
 * Adapts a callback into a function object that forwards each invocation.
 */
package com.peltaza.app.experienceV2.ui.page

class HostItemAllParticipantsClick(
    private val onClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
