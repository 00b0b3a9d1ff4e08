/*
 * Four integer filter levels, changed one field at a time through copy.
 */
package com.peltaza.app.feature.streams.beautifiers

data class BeautifierSettings(
    val contrast: Int,
    val lightness: Int,
    val smoothness: Int,
    val redness: Int
)
