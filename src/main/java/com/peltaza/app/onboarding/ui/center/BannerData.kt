/*
 * Banner content: icon name and title, plus a nullable subtitle.
 */
package com.peltaza.app.onboarding.ui.center

data class BannerData(
        val iconName: String,
        val title: String,
        val subTitle: String?
)
