/*
 * Title text with an optional description, an optional content description and an out-of-time
 * flag.
 */
package com.peltaza.app.liveconnect.ui

data class LiveConnectTitleInfo(
    val title: String,
    val description: String? = null,
    val outOfTime: Boolean = false,
    val contentDescription: String? = null,
)
