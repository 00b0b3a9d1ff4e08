/*
 * Holds a loaded onboarding flow: its starting id, its screens and an optional final step.
 */
package com.peltaza.app.onboarding

import com.peltaza.app.regflow.data.RegflowData

class OnboardingScreensData(
    val startId: Long,
    val screens: List<ScreenData>,
    val finalScreen: RegflowData.RegflowFinalData?
)
