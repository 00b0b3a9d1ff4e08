/*
 * Holds a horizontal bundle's label, title and button texts, opacities and pulse flags, with
 * empty, opaque and off defaults.
 */
package com.peltaza.app.kasha.data.local.horizontals

open class BaseHorizontalBundleContent(
    val topLabel: String = "",
    val topLabelOpacity: Float = 1F,
    val title: String = "",
    val bottomLabel: String = "",
    val bottomLabelOpacity: Float = 1F,
    val pulse: Boolean = false,
    val buttonTitle: String = "",
    val buttonSubtitle: String = "",
    val buttonPulse: Boolean = false
)
