/*
 * Holds one button's title, style, type and track values.
 */
package com.peltaza.app.privacyPolicy

data class ButtonEntity(
    val title: String,
    val style: String,
    val type: Int,
    val track: String
)
