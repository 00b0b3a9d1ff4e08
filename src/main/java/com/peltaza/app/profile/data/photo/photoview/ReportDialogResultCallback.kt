/*
 * Runs when the report dialog closes: stores the outcome in isReport and, only after a report,
 * pops back-stack entries up to the one named "Report", logging an IllegalStateException rather
 * than failing, then closes the viewer 100 ms later through onDismissFromDrag, so user_reported is
 * true.
 */
package com.peltaza.app.profile.data.photo.photoview

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.AnalyticsLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportDialogResultCallback(
    private val activity: PhotosViewActivity
) : (Boolean) -> Unit {

    override fun invoke(reported: Boolean) {
        activity.isReport = reported
        if (!reported) return
        try {
            activity.supportFragmentManager
                .popBackStackImmediate(
                    "Report",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
        } catch (err: IllegalStateException) {
            AnalyticsLogger.logException(err)
        }
        activity.lifecycleScope.launch {
            delay(100L)
            activity.onDismissFromDrag()
        }
    }

}
