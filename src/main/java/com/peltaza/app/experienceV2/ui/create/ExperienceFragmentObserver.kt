/*
 * Each prepare event publishes a start state with its temporary URI, and each unhandled finish
 * event publishes a finish state with the new photo id. The shared long reference holds -1 until
 * the first prepare event stores that photo's id; only a failure for that id clears the cover,
 * while every failure is logged.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.lifecycle.Observer
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import kotlin.jvm.internal.Ref

/**
 * Tracks the upload of the experience cover photo and mirrors it into the cover upload state.
 */
class ExperienceFragmentObserver : Observer<GalleryUploadPhotosState?> {
    private val v: CreateExperienceFragmentV2
    /**
     * Shared by reference, so the caller holding it sees the recorded id; -1 marks none recorded
     * yet.
     */
    private val firstPhotoId: Ref.LongRef

    constructor(v: CreateExperienceFragmentV2, firstPhotoId: Ref.LongRef) {
        this.v = v
        this.firstPhotoId = firstPhotoId
    }

    override fun onChanged(galleryState: GalleryUploadPhotosState?) {
        val self: GalleryUploadPhotosState? = galleryState
        if (self is GalleryUploadPhotosState.OnPrepareLoading) {
            this.v.viewModel.coverUploadState.setValue(CreateExpCoverState.StartCoverUpload(self.tmpUri))
            if (this.firstPhotoId.element == -1L) {
                this.firstPhotoId.element = self.photoId
            }
        } else if (self is GalleryUploadPhotosState.OnUploadFinish) {
            // Tagging the state object keeps the same finish event from publishing twice if it is
            // delivered again.
            if (!self.isHandled("ExperiencePhoto")) {
                self.handledTags.add("ExperiencePhoto")
                this.v.viewModel.coverUploadState.setValue(CreateExpCoverState.FinishCoverUpload(self.newPhotoId))
            }
        } else if (self is GalleryUploadPhotosState.OnUploadProgress) {
            val uploadProgressPhotoId: Long = self.photoId
        } else if (self is GalleryUploadPhotosState.OnUploadFailed) {
            AnalyticsLogger.logException(self.error)
            if (self.photoId == this.firstPhotoId.element) {
                this.v.viewModel.coverUploadState.setValue(CreateExpCoverState.EmptyCoverUpload)
            }
        }
    }
}
