/*
 * Bundles a privacy category's title, description, type and listed SDK entries.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

data class LegalDetailPrivacySection(
    val title: String,
    val description: String,
    val type: LegalPrivacySection.Type,
    val items: List<SdkItem>,
)
