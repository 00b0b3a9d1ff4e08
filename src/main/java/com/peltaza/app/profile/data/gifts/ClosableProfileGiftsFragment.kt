/*
 * Profile gifts screen variant that sets canCloseOnSend to true.
 */
package com.peltaza.app.profile.data.gifts

class ClosableProfileGiftsFragment : ProfileGiftsFragment() {

    override val canCloseOnSend: Boolean = true

}
