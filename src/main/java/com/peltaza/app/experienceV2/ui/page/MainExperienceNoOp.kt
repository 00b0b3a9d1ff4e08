/*
 * Shared do-nothing callback for places that need a () -> Unit.
 */
package com.peltaza.app.experienceV2.ui.page

object MainExperienceNoOp : () -> Unit {
    override fun invoke() {
    }
}
