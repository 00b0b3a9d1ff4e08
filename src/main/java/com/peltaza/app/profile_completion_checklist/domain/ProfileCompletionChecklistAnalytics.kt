/*
 * Flattens a list of completion sections into a key-value map of tracking metrics and serializes
 * it with toJson. Each recognized section type writes one fixed key. Counts stay as numbers, and
 * completion flags become 1 or 0. Unrecognized sections add nothing.
 */
package com.peltaza.app.profile_completion_checklist.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection

class ProfileCompletionChecklistAnalytics(override val trackService: TrackService) :
    BaseAnalytics() {

    /**
     * A null list yields the serialization of an empty map. If two sections of the same type
     * appear, the later one overwrites the earlier key.
     */
    fun getCompletionChecklistTrackingData(progress: List<CompletionSection>?): String {
        val data = hashMapOf<String, Any>()

        if (progress != null) {
            for (section in progress) {
                when (section) {
                    is CompletionSection.TotalProgress -> {
                        data["profileCompletion"] = section.percent
                    }

                    is CompletionSection.Photo -> {
                        // Reports the number of photo URLs, so three uploaded photos give
                        // photos=3.
                        data["photos"] = section.photosUrls.size
                    }

                    is CompletionSection.Instagram -> {
                        data["addinsta"] = if (section.completed) 1 else 0
                    }

                    is CompletionSection.AdditionalInfo -> {
                        data["fillinfo"] = section.completedSteps
                    }

                    is CompletionSection.VideoStory -> {
                        // A story still under review counts as done, so completed=false with
                        // isUnderReview=true gives story=1.
                        data["story"] = if (section.completed || section.isUnderReview) 1 else 0
                    }

                    is CompletionSection.Compatibility -> {
                        data["quiz"] = if (section.completed) 1 else 0
                    }

                    is CompletionSection.VerifyPhotoSubsection -> {
                        // Likewise, a photo awaiting verification is reported as verified here.
                        data["ver_photo"] =
                            if (section.completed || section.pendingVerification) 1 else 0
                    }

                    is CompletionSection.VerifyPhoneSubsection -> {
                        data["ver_phone"] = if (section.completed) 1 else 0
                    }

                    is CompletionSection.VerifyFacebookSubsection -> {
                        data["ver_fb"] = if (section.completed) 1 else 0
                    }

                    else -> {}
                }
            }
        }

        return data.toJson()
    }

}
