/*
 * Contract for a review prompt: init supplies the Activity and optional listener that showDialog
 * later uses.
 */
package com.peltaza.app.data.util.inAppReview

import android.app.Activity

interface InAppReviewDialog {
    fun init(activity: Activity, listener: Listener?)

    suspend fun showDialog()

    interface Listener {
        fun onShowDialog()
        fun onCloseDialog()
    }
}
