/*
 * Wraps a click handler so that it runs only when enable is true.
 */
package com.peltaza.app.experienceV2.ui.page

internal class ExperiencePageButtonAction(
    private val enable: Boolean,
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (enable) {
            onClick()
        }
    }
}
