package com.peltaza.app.thirdpartysdk

/**
 * All third party SDKs. Used for Analytics and Advertisement possibilities.
 * e.g. SDK: Adjust
 * e.g. SDK: Facebook
 * e.g. ...
 */
enum class SDKType(val type: String) {
    /**
     * This string is the preference key for stored consent, so changing it loses saved choices.
     */
    ADJUST("adjust"),
    FACEBOOK_ADVERTISEMENT("facebook")
}
