/*
 * Immutable value holding one required text, two optional texts, an optional icon and an alignment
 * string.
 */
package com.peltaza.app.onboarding.ui.center

data class InfoText(
    val primaryText: String,
    val secondaryText: String?,
    val tertiaryText: String?,
    val icon: String?,
    val align: String,
)
