/*
 * Describes one onboarding screen: its id and optional key, a track string, the center, top and
 * bottom states, an optional map of delays keyed by string, and the transition to use.
 */
package com.peltaza.app.onboarding

import com.peltaza.app.onboarding.ui.bottom.BottomState
import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.center.Transition
import com.peltaza.app.onboarding.ui.top.TopState

data class ScreenData (
    val id: Long,
    val key: String?,
    val track: String,
    val centerState: CenterState,
    val topState: TopState?,
    val bottomState: BottomState?,
    val buttonsDelayEnable: Map<String, Long>?,
    val transition: Transition,
)
