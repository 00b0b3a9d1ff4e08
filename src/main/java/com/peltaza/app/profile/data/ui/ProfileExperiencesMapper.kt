/*
 * Maps a profile to its experiences as an untyped value, giving null when no profile is present.
 */
package com.peltaza.app.profile.data.ui

import androidx.arch.core.util.Function

import com.peltaza.app.profile.data.local.FullProfileEntity

class ProfileExperiencesMapper : Function<FullProfileEntity?, Any?> {
    override fun apply(input: FullProfileEntity?): Any? {
        return if (input == null) null else input.profileExperiences
    }
}
