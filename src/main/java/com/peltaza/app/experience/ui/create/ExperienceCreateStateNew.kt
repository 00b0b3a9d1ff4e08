/*
 * Immutable creation form state, which also carries error, loading and an optional context id.
 */
package com.peltaza.app.experience.ui.create

data class ExperienceCreateStateNew(
    val title: String? = "",
    val online: Boolean? = true,
    val error: Boolean? = false,
    val contextId: String? = null,
    val loading: Boolean = false
)
