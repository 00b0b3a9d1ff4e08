package com.peltaza.app.editprofile.photos

/**
 * Records where the photo editor was opened from. Photo moderation icons appear only for
 * EDIT_PROFILE.
 */
enum class OpenEditPhotosFrom {
    EDIT_PROFILE,
    REG_FLOW,
    COMPLETION_PROFILE
}
