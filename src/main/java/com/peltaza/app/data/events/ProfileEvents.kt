/*
 * Groups two profile event classes: one carries nothing, the other a user id.
 */
package com.peltaza.app.data.events

class ProfileEvents {
    class UpdateProfile
    class UpdateBlock(val userId: Long)
}
