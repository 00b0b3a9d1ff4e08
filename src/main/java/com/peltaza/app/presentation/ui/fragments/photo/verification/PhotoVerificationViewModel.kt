/*
 * Turns the events of a verification photo flow into states posted on uiState, which the screen
 * observes. openCamera builds or reuses an UploadPhotoHelper for the calling fragment and attaches
 * a VerificationPhotoHandler whose listener maps cancel, fail, finish and start events to matching
 * states. It then asks the handler for an upload source and only after that sets a permission
 * callback that also posts to uiState. The uploaded-photo deque lives on the helper and can be
 * replaced when a new photo starts loading.
 */
package com.peltaza.app.presentation.ui.fragments.photo.verification

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.data.model.pojo.utility.UploadedPhoto
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper
import com.peltaza.app.presentation.ui.utils.media.photo.VerificationPhotoHandler
import timber.log.Timber
import java.io.File
import java.util.ArrayDeque

class PhotoVerificationViewModel(
    application: Application
) : BaseViewModel(application) {
    /**
     * Stays null until the first openCamera call and then persists across calls, carrying the
     * uploaded-photo deque.
     */
    var mPhotoHelper: UploadPhotoHelper? = null

    /**
     * Listeners use postValue, which LiveData allows from any thread; only the latest posted value
     * is guaranteed to reach observers.
     */
    val uiState = MutableLiveData<PhotoVerificationUiState>()

    fun openCamera(
        fragment: Fragment,
        removePreviousAfterTakeNew: Boolean
    ) {
        // The helper is rebuilt whenever a different fragment calls, keeping the uploaded photos;
        // calls from the same fragment reuse it.
        val previous = mPhotoHelper
        // Uses reference identity, so any distinct fragment instance counts as different, even a
        // recreated one for the same screen.
        if (previous == null || previous.mTakePhotoHelper.mTarget !== fragment) {
            mPhotoHelper = UploadPhotoHelper(TakePhotoHelper(fragment))
            // The new helper receives the same deque reference, not a copy.
            previous?.let { mPhotoHelper?.mUploadedPhotosDeque = it.mUploadedPhotosDeque }
        }

        mPhotoHelper?.let { helper ->
            val photoHandler = VerificationPhotoHandler(object : VerificationPhotoHandler.OnVerificationPhotoListener {
                override fun onPhotoCanceled() {
                    uiState.postValue(PhotoVerificationUiState.OnCanceledDownloadPhoto)
                }

                override fun onPhotoFailed() {
                    uiState.postValue(PhotoVerificationUiState.OnFailedDownloadPhoto)
                }

                override fun onPhotoFinish() {
                    uiState.postValue(PhotoVerificationUiState.OnFinishDownloadPhoto)
                }

                override fun onPhotoStartLoading(image: File) {
                    // Trimming happens only when the caller asked for it, no upload is running and
                    // the deque has entries; for example a deque of a, b, c becomes a new deque
                    // holding only c.
                    if (removePreviousAfterTakeNew) {
                        val photoHelper = mPhotoHelper
                        if (photoHelper != null && photoHelper.isUploading.not() && !photoHelper.mUploadedPhotosDeque.isEmpty()) {
                            // Keep only the most recently uploaded photo
                            try {
                                val last = photoHelper.mUploadedPhotosDeque.peekLast()
                                val deque = ArrayDeque<UploadedPhoto>()
                                // A fresh deque replaces the old one rather than clearing it, so
                                // anything still holding the old reference keeps its contents.
                                photoHelper.mUploadedPhotosDeque = deque
                                deque.addLast(last)
                            } catch (e: Throwable) {
                                Timber.d(e)
                                AnalyticsLogger.logException(e)
                            }
                        }
                    }

                    uiState.postValue(PhotoVerificationUiState.OnStartDownLoadPhoto(image))
                }
            })
            helper.mPhotoHandler = photoHandler
            // The helper's onUploadSourceSelected is passed in as the callback for the chosen
            // source.
            photoHandler.queryUploadSource(helper::onUploadSourceSelected)
        }

        val permissionCallback = PhotoVerificationPermissionCallback()
        // Set after the source query has already been started.
        mPhotoHelper?.permissionCallback = permissionCallback
    }

    /**
     * Inner so it can post to the enclosing view model's uiState.
     */
    inner class PhotoVerificationPermissionCallback : UploadPhotoHelper.PermissionCallback {
        override fun onPermissionDenied() {
            uiState.postValue(PhotoVerificationUiState.OnPermissionDenied)
        }

        override fun onPermissionNeverAsk(message: Int) {
            // The Int message is passed through unchanged to ShowPermission.
            uiState.postValue(PhotoVerificationUiState.ShowPermission(message))
        }
    }
}
