/*
 * Enumerates three distinct qualifiers, BASE, TRACK and MEDIA, selectable by name.
 */
package com.peltaza.app.common

enum class RetrofitQualifier {
    BASE,
    TRACK,
    MEDIA
}
