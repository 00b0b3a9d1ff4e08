/*
 * Pairs a TrackService with the verification page-view event name.
 */
package com.peltaza.app.profile.verification

import com.peltaza.app.common.tracking.TrackService

class VerificationTrackService(val trackService: TrackService) {
	val pageView = "pageview_verification"
}
