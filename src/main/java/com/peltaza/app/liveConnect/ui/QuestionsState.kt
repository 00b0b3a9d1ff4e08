/*
 * Pairs a live-connect question list with an Int selection.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.liveconnect.remote.LiveConnectQuestion

data class QuestionsState(
    val selected: Int,
    val questions: List<LiveConnectQuestion>,
)
