/*
 * Lists the entry points from which photo editing can be opened.
 */
package com.peltaza.app.editprofile.photos

enum class OpenEditPhotosFrom {
    EDIT_PROFILE,
    REG_FLOW,
    REG_FLOW_BOTTOM_BUTTON,
    COMPLETION_PROFILE
}
