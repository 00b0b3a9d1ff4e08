package com.peltaza.app.common.data.model

/**
 * A date as the user enters it, each part as text (month 1-12).
 */
data class Date(
    var day: String?,
    var month: String?,
    var year: String?
)
