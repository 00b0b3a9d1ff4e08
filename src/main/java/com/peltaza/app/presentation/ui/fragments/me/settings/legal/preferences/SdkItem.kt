/*
 * Lists SDK items, each with an id and a display title, and maps some of them to tracking SDK
 * types.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

import com.peltaza.app.thirdpartysdk.SDKType

enum class SdkItem(val id: Int, val title: String) {
    FIREBASE(1, "Google Firebase"),
    FACEBOOK_LOGIN(2, "Facebook Login"),
    SNAPCHAT_LOGIN(3, "Snapchat Login"),
    AGORA(4, "Agora"),
    LINE_LOGIN(6, "Line"),
    FACEBOOK_AUDIENCE(8, "Facebook Audience"),
    ADMOB(11, "Admob"),
    ADJUST(12, "Adjust");

    /**
     * Only FACEBOOK_AUDIENCE and ADJUST map to a type. Every other item returns null, which
     * mapNotNull callers skip.
     */
    fun sdkType() = when(this) {
        FACEBOOK_AUDIENCE -> SDKType.FACEBOOK_ADVERTISEMENT
        ADJUST -> SDKType.ADJUST
        else -> null
    }
}
