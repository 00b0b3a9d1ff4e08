package com.peltaza.app.fastanswer.ui

import com.peltaza.app.common.remote.TrackingRequestCallback

internal suspend fun FastAnswerFragment.trackFastAnswerPageView() {
    viewModel.analytics.run {
        val messages = viewModel.totalCount()
        // The map is sent as its string form, for example "{messages=3}". The request is queued
        // without waiting for it.
        trackService.trackEvent("pageview_fastAnswer", mapOf("messages" to messages).toString())
            .enqueue(TrackingRequestCallback)
    }
}
