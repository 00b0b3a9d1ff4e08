/*
 * Lists where a profile can be opened from; NOT_SET is the default when none is known.
 */
package com.peltaza.app.profile.data

enum class OpenFrom {
    FINDER, THREAD, EXPIRE_MATCH, EDIT, BOTTOM_SHEET, LIVE_STREAM, NOT_SET
}
