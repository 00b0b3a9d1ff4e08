/*
 * Holds an optional progress value; it defaults to zero and may be null.
 */
package com.peltaza.app.experienceV2.ui.create

data class CreateExpProgressState(
    val progress: Float? = 0f,
)
