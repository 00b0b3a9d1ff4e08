/*
 * Parcelable wrapper for optional top gifter data.
 */
package com.peltaza.app.feature.streams.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LiveStreamUserData(val topGifter: TopGifterData?) : Parcelable {
    /**
     * Creates an instance without gifter data.
     */
    constructor() : this(null)
}
