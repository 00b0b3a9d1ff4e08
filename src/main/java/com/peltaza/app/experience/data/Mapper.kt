/*
 * Converts a network ExperienceResponse into an ExperienceWithUser for the local database, or null
 * if any required field is absent. Title, cover URL, creation time and a user with name, avatar
 * and an id other than -1 are required; description, count and moderation pass through unchecked.
 */
package com.peltaza.app.experience.data

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.experience.entity.Experience
import com.peltaza.app.experience.entity.ExperienceWithUser
import com.peltaza.app.experience.remote.response.ExperienceResponse

object Mapper {
    /**
     * Maps [ExperienceResponse] to an [ExperienceWithUser] together with its user.
     *
     * Can return null if an info to map is invalid.
     */
    @JvmStatic
    fun mapExperience(response: ExperienceResponse, own: Boolean): ExperienceWithUser? {
        // Each `?: return null` stops at the first missing required field, so a partial response
        // never yields a half-filled Experience.
        val id = response.id ?: return null
        val title = response.title ?: return null
        val description = response.description
        val coverUrl = response.coverUrl ?: return null
        // Because `let` is inline, the `return null` statements inside it leave mapExperience
        // itself, not just the lambda.
        val user = response.user?.let {
            val name = it.name ?: return null
            val avatar = it.avatar ?: return null
            // An id of -1 counts as no user, so the whole experience is dropped.
            if (it.id != -1L) {
                // The avatar goes through imagePlease() before storage, and gender is always set
                // to Gender.NONE.
                SimpleUser(it.id, name, avatar.imagePlease(), Gender.NONE, it.isOnline)
            } else return null
        }
        // Also rejects responses whose user object is absent.
        if (user == null) return null
        val created = response.createTs ?: return null
        val count = response.count
        // The Experience stores the user's id as experienceUserId, which ties it to the SimpleUser
        // stored beside it.
        return ExperienceWithUser(
            Experience(
                id = id,
                title = title,
                description = description,
                coverUrl = coverUrl,
                experienceUserId = user.id,
                count = count,
                moderation = response.moderation,
                own = own,
                createTs = created,
                online = response.online ?: false
            ), user = user
        )
    }
}
