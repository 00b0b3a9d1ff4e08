/*
 * Pairs a drawable resource with a string resource for one info row.
 */
package com.peltaza.app.liveconnect.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class LiveConnectInfoItem(
    @DrawableRes val iconResId: Int,
    @StringRes val textResId: Int,
)
