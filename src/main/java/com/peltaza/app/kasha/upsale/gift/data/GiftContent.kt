/*
 * Gift screen content on top of BaseContent, flagging whether security text is shown.
 */
package com.peltaza.app.kasha.upsale.gift.data

import androidx.annotation.Keep

import com.peltaza.app.kasha.data.local.BaseContent

@Keep
data class GiftContent(
    val withSecurityText: Boolean,
) : BaseContent()
