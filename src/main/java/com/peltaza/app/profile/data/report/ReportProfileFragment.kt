/*
 * Shows a bottom sheet for reporting another user, configured only through the arguments that
 * newInstance packs. When the view is created it reads the user id, place code, optional photo id
 * and user name, then asks the view model to prepare complaints. It renders the complaint list
 * once the view model's uiState delivers it. Adapter clicks reach onClickComplaint, which either
 * opens a free-text sheet or calls reportUser to send, forward or confirm a complaint. A success
 * or failure state dismisses the sheet, and onDismiss passes isConfirm to onCloseEvent.
 */
package com.peltaza.app.profile.data.report

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import com.peltaza.app.R
import com.peltaza.app.report.Complaint
import com.peltaza.app.report.Complaint.ComplaintPlace
import com.peltaza.app.report.ReportProfileRecyclerAdapter
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import org.jetbrains.anko.AnkoContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ReportProfileFragment : BaseBottomSheetDialog(),
    ReportProfileRecyclerAdapter.ReportProfileAdapterCallback {

    companion object {
        /**
         * Bundle keys shared by newInstance, which writes them, and onViewCreated, which reads
         * them back.
         */
        const val Fragment_DATA_USER_ID = "user"
        const val Fragment_DATA_PLACE = "place"
        const val Fragment_DATA_USER_NAME = "user_name"
        const val Fragment_DATA_PHOTOID = "photo_id"

        const val CONFIRM = "Confirm"

        const val REPORT_OTHER = "ReportOther"

        fun newInstance(
            userId: Long,
            userName: String,
            place: ComplaintPlace,
            photoId: Long?,
            onCloseEvent: ((completed:Boolean) -> Unit)? = null
        ): ReportProfileFragment {
            return ReportProfileFragment().apply {
                arguments = Bundle().apply {
                    putLong(Fragment_DATA_USER_ID, userId)
                    putInt(Fragment_DATA_PLACE, place.code)
                    // The photo id key is written only when present, so reading it back with
                    // getLong yields 0 for profile reports without a photo.
                    if (photoId != null) {
                        putLong(Fragment_DATA_PHOTOID, photoId)
                    }

                    putString(Fragment_DATA_USER_NAME, userName)
                }
                // Leaves the property's default null alone when no callback is given.
                onCloseEvent?.let { this.onCloseEvent = onCloseEvent }
            }
        }
    }

    val viewModel: ReportProfileViewModel by viewModel()

    /**
     * Invoked from onDismiss with isConfirm as the completed flag.
     */
    var onCloseEvent: ((completed:Boolean) -> Unit)? = null
    /**
     * Receives the complaint typeId instead of the view model call, but only when the place is the
     * group chat.
     */
    var onComplaintEvent: ((Int) -> Unit)? = null

    var isConfirm = false

    var userName = ""
    var place = ComplaintPlace.PLACE_PROFILE
    var currentComplaint: Complaint? = null

    /**
     * Supplies the binder that draws the sheet, the delegate whose childFragmentManager and
     * context host nested dialogs, and the reusable sheet for free-text reports.
     */
    internal val reportProfileViewImpl = ReportProfileViewImpl()

    override fun createContentView(): View {
        return reportProfileViewImpl.createView(AnkoContext.create(requireContext(), this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.id = View.generateViewId()

        if (arguments == null) {
            dismissAllowingStateLoss()
        }

        arguments?.let {
            // A default of -1 marks a missing user id, which triggers the error toast and
            // dismissal below.
            val userId = it.getLong(Fragment_DATA_USER_ID, -1)
            val photoId = it.getLong(Fragment_DATA_PHOTOID)
            userName = it.getString(Fragment_DATA_USER_NAME) ?: ""
            if (userId == -1L){
                Toast.makeText(requireActivity(), R.string.general_error, Toast.LENGTH_SHORT).show()
                dismissAllowingStateLoss()
            }

            // Unknown place codes fall back to the profile place
            val place = it.getInt(Fragment_DATA_PLACE)
            this.place = ComplaintPlace.values().find { it.code == place} ?: ComplaintPlace.PLACE_PROFILE

            // Receives the raw place code, not the resolved enum, together with the photo id,
            // which is 0 when none was passed.
            viewModel.prepareComplaint(userId, place, photoId)

            reportProfileViewImpl.binder.apply {
                showUserName(userName)
            }

            // The callback lives as long as the sheet's view and disables itself before
            // dismissing; later back presses then reach other handlers.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
                isEnabled = false
                dismissAllowingStateLoss()
            }
        }

        // Observed with the view lifecycle so updates stop when the sheet's view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            when(state) {
                is ReportProfileUiState.InitComplaintsProfile -> {
                    val complaints = state.complaints
                    // The list is rendered only while a delegate exists, because the adapter
                    // callback comes from it.
                    reportProfileViewImpl.delegate?.let {
                        reportProfileViewImpl.binder.apply {
                            showComplaints(complaints, it)
                        }
                    }
                }
                ReportProfileUiState.ComplaintSuccess -> {
                    dismissAllowingStateLoss()
                }
                ReportProfileUiState.ComplaintFailure -> {
                    dismissAllowingStateLoss()
                    Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        Timber.d("onDismiss() called with: dialog = $dialog")
        onCloseEvent?.invoke(isConfirm)
    }

    override fun onClickComplaint(complaint: Complaint) {
        if (complaint.isOther) {
            currentComplaint = complaint

            // Guards against showing the free-text sheet twice. It is shown again only if it is
            // not currently visible or is being removed.
            val isShowing = reportProfileViewImpl.reportProfileOtherFragment.dialog?.isShowing == true
            if (!isShowing || reportProfileViewImpl.reportProfileOtherFragment.isRemoving) {
                reportProfileViewImpl.delegate?.childFragmentManager?.let { fragmentManager ->
                    reportProfileViewImpl.reportProfileOtherFragment.apply {
                        // The nested sheet gets the same delegate before it is shown on the
                        // delegate's child fragment manager under the REPORT_OTHER tag.
                        delegate = reportProfileViewImpl.delegate
                        show(fragmentManager, REPORT_OTHER)
                    }
                }
            }
        } else if (complaint.isBlock) {
            reportUser(complaint, isBlock = true)
        } else {
            reportUser(complaint, isBlock = false)
        }
    }

    fun reportUser(complaint: Complaint, isBlock: Boolean) {
        // The group chat place bypasses the view model entirely, whether or not the complaint is a
        // block. The caller handles it through onComplaintEvent.
        if (this.place == ComplaintPlace.PLACE_GROUP_CHAT) {
            onComplaintEvent?.invoke(complaint.typeId)
            reportProfileViewImpl.closeAll(true)
        } else if (!isBlock) {
            // A non-block complaint is sent at once with no confirmation. closeAll(true) then
            // closes the sheets.
            viewModel.complaintAndBlackList(complaint)
            reportProfileViewImpl.closeAll(true)
        } else {
            val listener = object : OnCornerDialogFragmentListener {
                override fun trackOnShow(fragment: CornerDialogFragment) { }

                override fun trackOnClose(fragment: CornerDialogFragment) { }

                // Blacklisting happens only after the user confirms in the corner dialog. Cancel
                // calls closeAll(false) and dismisses just that dialog.
                override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
                    viewModel.addBlackList(complaint)
                    reportProfileViewImpl.closeAll(true)
                }

                override fun onNeutralButtonClick(fragment: CornerDialogFragment) {
                    reportProfileViewImpl.closeAll(false)

                    fragment.dismiss()
                }
            }

            reportProfileViewImpl.delegate?.context?.getString(R.string.report_popup_title, userName)

            reportProfileViewImpl.delegate?.let { report ->
                val dialog = CornerDialogFragment()
                // The dialog is configured only through these argument keys. The message and
                // button labels are passed as string resource ids, and the dialog can be
                // cancelled.
                dialog.arguments = Bundle().apply {
                    putCharSequence("emojiPopup", "❗")
                    putInt("popupContentTextId", R.string.report_popup_content)
                    putInt("activeButtonText", R.string.confirm)
                    putInt("neutralButtonText", R.string.cancel)
                    putBoolean("isCancelable", true)
                    putBoolean("useCorners", true)
                }
                dialog.btnClickListener = listener
                dialog.show(report.childFragmentManager, CONFIRM)
            }
        }
    }
}
