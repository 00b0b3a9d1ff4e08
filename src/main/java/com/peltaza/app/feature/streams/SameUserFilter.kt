/*
 * A predicate that matches live-stream users whose id equals the given user's id, for use with
 * filter or any.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.LiveStreamUser

class SameUserFilter(private val user: SimpleUser) : (LiveStreamUser) -> Boolean {
    override fun invoke(liveUser: LiveStreamUser): Boolean {
        return liveUser.id == user.id
    }
}
