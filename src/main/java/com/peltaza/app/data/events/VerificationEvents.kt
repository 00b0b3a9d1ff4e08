/*
 * Groups verification events, the photo one holding a success flag and untyped result.
 */
package com.peltaza.app.data.events

class VerificationEvents {
    class PhotoVerificationEvent(val success: Boolean, val result: Any?)
    class EmailVerificationEvent
}
