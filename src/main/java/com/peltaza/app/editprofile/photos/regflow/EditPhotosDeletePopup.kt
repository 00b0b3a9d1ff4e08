/*
 * Shows a bottom sheet that asks the user to confirm deleting one photo during registration. It
 * reads the photo from its arguments and logs a page view. On confirm it hands the photo to the
 * view model shared with the host activity and then closes. Every tracking event carries the same
 * screen_type value, multiple_photo_upload, and each of the two buttons sends its own click event
 * before the sheet closes.
 */
package com.peltaza.app.editprofile.photos.regflow

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.editprofile.photos.EditPhotosViewModel
import com.peltaza.app.editprofile.photos.OpenEditPhotosFrom
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditPhotosDeletePopup : BaseBottomSheetDialog() {

    /**
     * Obtained through Koin's sharedViewModel, so the deletion request reaches the view model
     * instance scoped to the host activity rather than a new one owned by this sheet.
     */
    private val viewModel: EditPhotosViewModel by sharedViewModel()

    private val trackService: TrackService by inject()

    override fun createContentView(): View = layoutInflater.inflate(
        R.layout.edit_photos_regflow_delete_popup,
        null
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page view is sent before the argument check, so it is recorded even when the sheet
        // closes at once for a missing photo.
        trackService
            .trackEvent(
                "pageview_registrationPhoto_deletePopover",
                mapOf(
                    "screen_type" to "multiple_photo_upload"
                ).toJson()
            ).enqueue(TrackingRequestCallback)

        val item = arguments?.getParcelable<EditPhotoItem>("delete_photo_item")
        // A missing photo argument is reported as an exception and the sheet closes before either
        // button gets a click handler.
        if (item == null) {
            AnalyticsLogger.logException(NullPointerException("Edit photos delete item is empty"))
            dismissAllowingStateLoss()
            return
        }

        view.findViewById<Button>(R.id.regflow_delete_photo_button).onSingleClick {
            trackService.trackEvent(
                "click_registrationPhoto_deletePopover_delete",
                mapOf("screen_type" to "multiple_photo_upload").toJson()
            ).enqueue(TrackingRequestCallback)

            // Deletion is requested before dismissing, and dismissAllowingStateLoss avoids an
            // exception if the host's state has already been saved.
            viewModel.proceedDeletePhoto(item, OpenEditPhotosFrom.REG_FLOW)
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.regflow_cancel_delete_photo_button).onSingleClick {
            trackService.trackEvent(
                "click_registrationPhoto_deletePopover_cancel",
                mapOf("screen_type" to "multiple_photo_upload").toJson()
            ).enqueue(TrackingRequestCallback)
            dismissAllowingStateLoss()
        }
    }

}
