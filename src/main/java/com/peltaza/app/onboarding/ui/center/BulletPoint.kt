/*
 * One bullet item: title, nullable subtitle, and a highlight flag.
 */
package com.peltaza.app.onboarding.ui.center

data class BulletPoint(
        val title: String,
        val subtitle: String?,
        val highLighted: Boolean
)
