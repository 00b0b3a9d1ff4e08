/*
 * Integer ids that profile info items return from their type property to say which kind they are;
 * the values skip 1 and 2.
 */
package com.peltaza.app.data.model.pojo.profile

/**
 * The profile fields types.
 */
object ProfileType {
    const val TYPE_PHOTO = 0
    const val TYPE_ADVANCED = 3
    const val TYPE_COMPLETION = 4
    const val TYPE_STORIES = 5
    const val TYPE_GEO = 6
    const val TYPE_MORE_INFO = 7
    const val TYPE_INSTAGRAM = 8
    const val TYPE_VERIFICATION_STATUS = 9
    const val TYPE_ZODIAC = 10
    const val TYPE_HEADER_ACCENT_BADGES = 11
}
