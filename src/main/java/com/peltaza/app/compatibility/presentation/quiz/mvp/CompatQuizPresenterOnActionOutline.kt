/*
 * Serializes a one-entry map, keyed by the receiver string, to JSON.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import com.peltaza.app.common.utils.toJson

inline fun String.singleEntryMapToJson(value: Int?): String {
    return (mapOf(this to value)).toJson()
}
