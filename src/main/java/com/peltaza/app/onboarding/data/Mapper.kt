/*
 * Converts onboarding API responses into UI models. An info block becomes an InfoText, with a
 * missing primary text or alignment replaced by an empty string. A bullet point list becomes
 * BulletPoint items.
 */
package com.peltaza.app.onboarding.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.onboarding.api.BulletPointResponse
import com.peltaza.app.onboarding.api.OnboardingResponse
import com.peltaza.app.onboarding.ui.center.BulletPoint
import com.peltaza.app.onboarding.ui.center.InfoText

private val provider = GsonProvider

fun OnboardingResponse.InfoBlockResponse.toUi(): InfoText {
    return InfoText(
        primaryText = primaryText.orEmpty(),
        secondaryText = secondaryText,
        tertiaryText = tertiaryText,
        icon = icon,
        align = align.orEmpty()
    )
}

fun List<BulletPointResponse>?.toUi(): List<BulletPoint> {
    // A null list yields an empty list. Items without a title are reported to the analytics logger
    // and dropped, so one titled and one untitled entry give a single BulletPoint.
    return this?.mapNotNull {
        val title = it.title
        if (title == null) {
            AnalyticsLogger.logException(IllegalArgumentException("Bullet point title was null"))
            null
        } else {
            BulletPoint(
                title = title,
                subtitle = it.subtitle,
                highLighted = false
            )
        }
    }
        .orEmpty()
}
