/*
 * Acts on the option chosen in a dialog's message options sheet: index 0 deletes, 1 unmatches, 2
 * blocks through a report screen, and other indices are ignored. Delete and unmatch each build a
 * CornerDialogFragment from Bundle arguments plus a button listener, track a pageview and show it
 * through the Router. The confirm button then calls the fragment's view model, refreshes counters
 * and dismisses. Block opens ReportProfileFragment and deletes the dialog only when its result is
 * true. The fragment supplies the view model for every action, and nothing is shown for delete or
 * unmatch when router is null.
 */
package com.peltaza.app.presentation.ui.fragments.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.ui.MessagesOptionsBottomSheetDialog
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.report.Complaint
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

class HandleOnOptionsDialogListener(
    private val fragment: DialogV2Fragment,
    private val dialog: DialogEntity,
    private val router: Router?
) : MessagesOptionsBottomSheetDialog.OnMessagesOptionsShowListener {
    /**
     * itemInd is the position tapped in the options sheet; each branch tracks the tap before
     * showing anything.
     */
    override fun onOptionsDialogShow(itemInd: Int) {
        when (itemInd) {
            0 -> {
                fragment.dialogViewModel.trackHelper.trackService
                    .trackEvent("click_dialogDel_delete", dialog.userId)
                    .enqueue(TrackingRequestCallback)
                val listener = object : OnCornerDialogFragmentListener {
                    override fun onPositiveButtonClick(dialog: CornerDialogFragment) {
                        // Tracks the confirm click together with the delete pageview as context
                        // before deleting.
                        fragment.dialogViewModel.trackHelper.trackService.trackEventAndCtx(
                            "click_dialogDel_delete_delete",
                            this@HandleOnOptionsDialogListener.dialog.userId,
                            "pageview_dialogDel_delete"
                        ).enqueue(TrackingRequestCallback)
                        fragment.dialogViewModel.deleteDialog(
                            this@HandleOnOptionsDialogListener.dialog.userId,
                            this@HandleOnOptionsDialogListener.dialog.threadType
                        )
                        // Counters are refreshed after the delete request so the badges follow the
                        // removed dialog.
                        fragment.dialogViewModel.dialogsBridge.refreshCounters()
                        dialog.dismiss()
                    }

                    override fun onNeutralButtonClick(dialog: CornerDialogFragment) {
                        // Both the cancel button and closing the popup track the same cancel
                        // event.
                        fragment.dialogViewModel.trackHelper.trackClickCancelDelete(this@HandleOnOptionsDialogListener.dialog.userId)
                        dialog.dismiss()
                    }

                    override fun trackOnShow(dialog: CornerDialogFragment) {

                    }

                    override fun trackOnClose(dialog: CornerDialogFragment) {
                        fragment.dialogViewModel.trackHelper.trackClickCancelDelete(this@HandleOnOptionsDialogListener.dialog.userId)
                    }
                }
                // CornerDialogFragment reads its text and behaviour from these keys; the text
                // values are string resource ids, and isCancelable true allows closing without a
                // button.
                val bundle = Bundle()
                bundle.putCharSequence("emojiPopup", "\uD83D\uDDD1\uFE0F")
                bundle.putInt("popupTitleTextId", R.string.delete_popup_title)
                bundle.putInt("popupContentTextId", R.string.delete_popup_content)
                bundle.putInt("activeButtonText", R.string.delete)
                bundle.putInt("neutralButtonText", R.string.cancel)
                bundle.putBoolean("isCancelable", true)
                bundle.putBoolean("useCorners", true)
                val cornerDialogFragment = CornerDialogFragment()
                cornerDialogFragment.arguments = bundle
                cornerDialogFragment.btnClickListener = listener
                // The pageview is tracked before the router check, so it is sent even when no
                // popup can be shown.
                fragment.dialogViewModel.trackHelper.trackService
                    .trackEvent("pageview_dialogDel_delete", dialog.userId)
                    .enqueue(TrackingRequestCallback)
                router?.showPopup(cornerDialogFragment)
            }
            1 -> {
                fragment.dialogViewModel.trackHelper.trackService
                    .trackEvent("click_dialogDel_unmatch", dialog.userId)
                    .enqueue(TrackingRequestCallback)
                val listener = object : OnCornerDialogFragmentListener {
                    override fun onPositiveButtonClick(dialog: CornerDialogFragment) {
                        // Unmatch removes the like first and then deletes the dialog; unlike
                        // delete, the confirm tap sends no separate tracking event.
                        fragment.dialogViewModel.unlikeUser(this@HandleOnOptionsDialogListener.dialog.userId)
                        fragment.dialogViewModel.deleteDialog(
                            this@HandleOnOptionsDialogListener.dialog.userId,
                            this@HandleOnOptionsDialogListener.dialog.threadType
                        )
                        fragment.dialogViewModel.dialogsBridge.refreshCounters()
                        dialog.dismiss()
                    }

                    override fun onNeutralButtonClick(dialog: CornerDialogFragment) {
                        // Cancel and close both report the unmatch cancel event.
                        fragment.dialogViewModel.trackHelper.trackClickCancelUnmatch(this@HandleOnOptionsDialogListener.dialog.userId)
                        dialog.dismiss()
                    }

                    override fun trackOnShow(dialog: CornerDialogFragment) {

                    }

                    override fun trackOnClose(dialog: CornerDialogFragment) {
                        fragment.dialogViewModel.trackHelper.trackClickCancelUnmatch(this@HandleOnOptionsDialogListener.dialog.userId)
                    }
                }
                val bundle = Bundle()
                // Same popup arguments as for delete, with unmatch texts and a different emoji.
                bundle.putCharSequence("emojiPopup", "\uD83D\uDC94")
                bundle.putInt("popupTitleTextId", R.string.unmatch_popup_title)
                bundle.putInt("popupContentTextId", R.string.unmatch_popup_content)
                bundle.putInt("activeButtonText", R.string.unmatch_popup_button)
                bundle.putInt("neutralButtonText", R.string.cancel)
                bundle.putBoolean("isCancelable", true)
                bundle.putBoolean("useCorners", true)
                val cornerDialogFragment = CornerDialogFragment()
                cornerDialogFragment.arguments = bundle
                cornerDialogFragment.btnClickListener = listener
                fragment.dialogViewModel.trackHelper.trackService
                    .trackEvent("pageview_dialogDel_unmatch", dialog.userId)
                    .enqueue(TrackingRequestCallback)
                router?.showPopup(cornerDialogFragment)
            }
            2 -> {
                // Block works only when the router is also a FragmentActivity, whose
                // supportFragmentManager shows the report screen under the tag ReportProfile; a
                // null name becomes an empty string.
                fragment.dialogViewModel.trackHelper.trackService
                    .trackEvent("click_dialogDel_block", dialog.userId)
                    .enqueue(TrackingRequestCallback)
                (router as? FragmentActivity)?.let { fragmentActivity ->
                    ReportProfileFragment.newInstance(
                        dialog.userId, dialog.name.orEmpty(),
                        Complaint.ComplaintPlace.PLACE_THREAD,
                        null
                    ) {
                        // The result is a nullable Boolean, so a null or false result leaves the
                        // dialog in place.
                        if (it == true) {
                            fragment.dialogViewModel.deleteDialog(
                                dialog.userId,
                                dialog.threadType
                            )
                            fragment.dialogViewModel.dialogsBridge.refreshCounters()
                        }
                    }.show(fragmentActivity.supportFragmentManager, "ReportProfile")

                }
            }
            else -> {
            }
        }
    }
}
