/*
 * Lists the four profile button kinds, in declaration order.
 */
package com.peltaza.app.profile.data.local

enum class ProfileButtonType {
    MAJOR_CRUSH, LIKE1, LIKE2, SKIP
}
