/*
 * Describes one extra filter and its list of id-value choices; value is its only var, so it alone
 * can change after creation.
 */
package com.peltaza.app.data.model.pojo.filter

import androidx.annotation.Keep

@Keep
data class AdditionalFilter(
    val id: String? = null,
    val title: String? = null,
    val data: List<Data>? = null,
    val type: String = "",
    var value: String? = null,
    val isPremium: Boolean? = false
) {

    @Keep
    data class Data(
        val id: String? = null,
        val value: String? = null
    )
}
