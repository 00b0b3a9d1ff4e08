/*
 * Declares the resource IDs an upsale screen reads for its text colours, background, icons and
 * action button, so the screen's look changes by swapping the implementation.
 */
package com.peltaza.app.kasha.upsale.ui.appearance

import androidx.annotation.DrawableRes

interface BaseUpsaleAppearance {
    val mainTextColor: Int
    val secondaryTextColor: Int
    val mainBgResource: Int
    @get:DrawableRes val closeIconRes: Int
    @get:DrawableRes val bgFeatureIcon: Int
    @get:DrawableRes val infoIconRes: Int
    @get:DrawableRes val actionButtonRes: Int
    val actionButtonTextColor: Int
    val termsTextColor: Int
    val securityTextColor: Int
    val bottomLabelColor: Int
}
