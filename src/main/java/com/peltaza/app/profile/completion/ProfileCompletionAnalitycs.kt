/*
 * Holds a nullable context string with a TrackService and declares no behavior of its own.
 */
package com.peltaza.app.profile.completion

import com.peltaza.app.common.tracking.TrackService

class ProfileCompletionAnalitycs(
    val ctx: String?,
    val trackService: TrackService
)
