/*
 * Policy content: a type, a title, HTML text and the action buttons.
 */
package com.peltaza.app.privacyPolicy

data class PrivacyPolicyEntity(
    val type: String,
    val title: String,
    val text: String,
    val buttons: List<ButtonEntity>
)
