/*
 * Shows a report bottom sheet whose content view comes from ReportProfileUIBinder. showInfo hands
 * the user name and the complaint list to that binder only after the fragment is resumed, so it
 * can be called before the view exists.
 */
package com.peltaza.app.report

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import org.jetbrains.anko.AnkoContext

open class BaseReportDialogFragment : BaseBottomSheetDialog() {
    val uiBinder = ReportProfileUIBinder<BaseReportDialogFragment>()

    override fun createContentView(): View {
        return uiBinder.createView(AnkoContext.create(requireContext(), this))
    }

    fun showInfo(userName: String, complaints: List<Complaint>, callback: ReportProfileRecyclerAdapter.ReportProfileAdapterCallback) {
        // The block waits until the lifecycle reaches RESUMED and is cancelled when lifecycleScope
        // is destroyed.
        lifecycleScope.launchWhenResumed {
            uiBinder.showUserName(userName)
            uiBinder.showComplaints(complaints, callback)
        }
    }
}
