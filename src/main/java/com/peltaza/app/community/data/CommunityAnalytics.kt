package com.peltaza.app.community.data

import com.peltaza.app.common.tracking.TrackService

/**
 * Class which provides analytics (tracking) within the community area by wrapping an
 * instance of [TrackService].
 */
class CommunityAnalytics(val trackService: TrackService)
