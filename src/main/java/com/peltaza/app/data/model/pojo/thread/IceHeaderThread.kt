/*
 * Header thread item with avatar url, gender, match expiry and profile flags; urlAvatar and
 * shouldShowAvatar stay mutable after construction.
 */
package com.peltaza.app.data.model.pojo.thread

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.data.model.pojo.matchexpire.MatchExpireDTO

class IceHeaderThread(
    var urlAvatar: String,
    val isMajorCrushRequest: Boolean=false,
    val isRecommendedProfile: Boolean,
    val isBlurredDialogLike: Boolean,
    val eventSource: Int? =null,
    val gender: Gender,
    val matchExpireTime:MatchExpireDTO?,
    var shouldShowAvatar:Boolean
) :BaseThread()
