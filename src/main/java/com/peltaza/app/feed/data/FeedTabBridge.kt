package com.peltaza.app.feed.data

import android.app.Activity

/** Позволяет открывать навигацию за пределами feed-модуля. */
interface FeedTabBridge {
    /**
     * FeedTabBridgeImpl does nothing when the activity is not a Router.
     */
    fun openCreateExperience(activity: Activity)
}
