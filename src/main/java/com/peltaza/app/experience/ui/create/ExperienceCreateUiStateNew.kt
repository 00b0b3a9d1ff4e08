/*
 * Closed set of UI states; its only case carries an error message and a loading flag.
 */
package com.peltaza.app.experience.ui.create

sealed class ExperienceCreateUiStateNew {

    data class CreateExperienceState(
        val error: String?,
        val loading: Boolean?
    ) : ExperienceCreateUiStateNew()

}
