/*
 * Data holder pairing a mutable value string with a read-only track string.
 */
package com.peltaza.app.data.model.pojo.finder

data class SubInfo(
    var value: String,
    val track: String,
)
