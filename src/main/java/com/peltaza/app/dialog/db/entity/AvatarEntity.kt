/*
 * Holds up to six optional avatar URLs; equality compares all of them.
 */
package com.peltaza.app.dialog.db.entity

data class AvatarEntity(
    var urlT: String? = null,
    var urlS: String? = null,
    var urlM: String? = null,
    var urlB: String? = null,
    var urlO: String? = null,
    var urlF: String? = null
)
