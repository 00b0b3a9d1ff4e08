/*
 * Maps a profile to its badge rows, where each inner list is one row. A missing profile or missing
 * badges gives null, not an empty list.
 */
package com.peltaza.app.profile.data.ui

import androidx.arch.core.util.Function

import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.badge.Badge
import com.peltaza.app.profile.data.local.FullProfileEntity

class ProfileBadgeRowsMapper : Function<FullProfileEntity?, List<List<Badge>>?> {
    override fun apply(input: FullProfileEntity?): List<List<Badge>>? {
        val badges: AccentBadgesResponse? = input?.badges
        return badges?.badgesRow
    }
}
