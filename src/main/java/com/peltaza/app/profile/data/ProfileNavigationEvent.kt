/*
 * One-off navigation requests from the profile screen: singletons when they carry no data, and
 * classes holding page views, button types, flags or a user id when they do.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.profile.data.local.ProfileButtonType

sealed class ProfileNavigationEvent {
    object CLOSE : ProfileNavigationEvent()

    class Edit(val pageView: String?) : ProfileNavigationEvent()

    class MajorCrush(pageView: String?) : ProfileNavigationEvent()

    object VideoCall : ProfileNavigationEvent()

    class Like(val pageView: String?, val btnType: ProfileButtonType?) : ProfileNavigationEvent()

    class Interests : ProfileNavigationEvent() {
        val pageView: String? = null
    }

    class Thread(
        val chatRequest: Boolean,
        val pageView: String?,
        val chatRequestAsLike: Boolean
    ) :
        ProfileNavigationEvent()

    object REPORT : ProfileNavigationEvent()
    object UNMATCH_CONFIRM : ProfileNavigationEvent()
    object SHARE : ProfileNavigationEvent()

    /**
     * Unlike the other events' page views, pageView here is non-null, and key may be null.
     */
    class Filling(val key: String?, val pageView: String) : ProfileNavigationEvent()

    class Compatibility(val userId: Long, val pageView: String?) : ProfileNavigationEvent()
}
