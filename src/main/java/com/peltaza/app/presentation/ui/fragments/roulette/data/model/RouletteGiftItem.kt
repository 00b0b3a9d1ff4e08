/*
 * UI model of one progress gift, carrying the response text plus the resolved icon and background
 * resource ids.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.data.model

class RouletteGiftItem(
    val gift: String?,
    day: Int?,
    val x: Int?,
    val taken: Boolean,
    val title: String?,
    val text: String?,
    val iconResId: Int,
    val iconBackgroundResId: Int
)
