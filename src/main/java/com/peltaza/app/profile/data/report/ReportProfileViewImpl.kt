/*
 * Builds the report-profile screen through ReportProfileUIBinder and keeps the free-text reason
 * dialog that is shown over it. createView records the owning fragment as delegate and wraps the
 * built container as rootUi. closeAll closes the screen: on confirm it dismisses both the reason
 * dialog and the fragment, otherwise only the top-most one.
 */
package com.peltaza.app.profile.data.report

import android.view.ViewGroup
import com.peltaza.app.report.ReportProfileUIBinder
import com.peltaza.app.ui.anko.ExtendedAnkoComponent
import com.peltaza.app.ui.anko.ExtendedDelegatingAnkoContext
import com.peltaza.app.viper.View
import org.jetbrains.anko.AnkoContext

internal class ReportProfileViewImpl : ExtendedAnkoComponent<ReportProfileFragment, ViewGroup>(), View {

    val reportProfileOtherFragment = ReportProfileOtherFragment()
    val binder = ReportProfileUIBinder<ReportProfileFragment>()

    override fun createView(ui: AnkoContext<ReportProfileFragment>): android.view.View {

        delegate = ui.owner

        return binder.createView(ui).also { container ->
            rootUi = ExtendedDelegatingAnkoContext(container)
        }
    }

    /**
     * isConfirm is stored on the fragment before anything is dismissed, and runCatching swallows
     * any exception thrown by the dismiss calls.
     */
    fun closeAll(isConfirm: Boolean) {
        runCatching {
            (delegate as? ReportProfileFragment)?.isConfirm = isConfirm
            if (isConfirm) {
                if (reportProfileOtherFragment.isVisible) reportProfileOtherFragment.dismiss()
                (delegate as? ReportProfileFragment)?.dismissAllowingStateLoss()
            } else {
                if (reportProfileOtherFragment.isVisible) reportProfileOtherFragment.dismiss()
                else (delegate as? ReportProfileFragment)?.dismissAllowingStateLoss()
            }
        }
    }
}
