/*
 * Converts a parsed profile experience response into its entity, copying fields one to one and
 * renaming deepLink to deeplink.
 */
@file:JvmName("ProfileExperienceResponseKt")

package com.peltaza.app.experienceV2.remote.response.profile

import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceCreateButtonEntity
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceItemEntity

// ---- Mapper Response -> Entity ----
fun ProfileExperienceResponse.toDb(): ProfileExperienceEntity =
    ProfileExperienceEntity(
        title = title,
        items = items?.map {
            // Null items become an empty list, so entity items are never null; one JSON item
            // holding only id 3 maps to id 3 with the rest null.
            ProfileExperienceItemEntity(
                id = it.id,
                title = it.title,
                imageUrl = it.imageUrl,
                deeplink = it.deepLink,
                count = it.count
            )
        } ?: emptyList(),
        createButton = createButton?.let {
            // A missing create button stays null.
            ProfileExperienceCreateButtonEntity(
                title = it.title,
                subTitle = it.subTitle,
                deeplink = it.deepLink
            )
        }
    )
