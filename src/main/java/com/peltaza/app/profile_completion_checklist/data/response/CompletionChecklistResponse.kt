/*
 * Turns the server's list of profile-completion sections into the UI's CompletionSection models,
 * adding locally stored profile data to some of them. One point total is computed first from every
 * section and passed to the percentage calculator for each section, so all sections share one
 * denominator. Sections are then walked in input order and matched on their key. Each recognised
 * key yields one model, and the verification section also adds one entry for each known subsection
 * right after itself.
 */
package com.peltaza.app.profile_completion_checklist.data.response

import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.create
import com.peltaza.app.profile.data.local.ProfileWithPhotosEntity
import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.peltaza.app.profile_completion_checklist.util.CompletionPercentageCalculator

/**
 * Works on the whole list, not a single section, because both the point total and each section's
 * 1-based number depend on the other sections.
 */
@Suppress("unused")
fun List<ProfileCompletionSection>.mapToCompletionSections(profileWithPhotosEntity: ProfileWithPhotosEntity?, selectedCountry: CountrySearchItem.CountryItem?): List<CompletionSection> {
    val sections = mutableListOf<CompletionSection>()
    // A section's points are its steps times pointPerStep; when it has subsections, only their
    // points count and the section's own steps are ignored. Example: a section with 3 steps at 5
    // points gives 15, and a section with subsections of 2×10 and 1×5 gives 25, so the total is
    // 40.
    val valuePerAllSections = this.map {
        val subSection = it.subSections
        // An empty subsection list is treated like a missing one, so the section's own steps are
        // used.
        if (subSection.isNullOrEmpty())
            it.steps * it.pointPerStep
        else
            subSection.map {subIt ->
                subIt.steps * subIt.pointPerStep
            }.sum()
    }.sum()

    // Each section's number is its index plus one, so the third entry is numbered 3; indexOf
    // compares with equals, which this class does not override, so the match is by identity and
    // each item finds its own slot.
    this.forEach { completionSection ->
        val sectionPosition = indexOf(completionSection).takeIf { it >= 0 }?.plus(1)
        // Null or unrecognised keys match no branch and add nothing, so the result can be shorter
        // than the input and the numbers keep gaps where sections were skipped.
        when (completionSection.sectionKey) {
            "sectionPhotos" -> {
                // Only the first photo marked AVATAR is taken as the avatar; with no profile
                // entity or no photos it is null.
                val avatar = profileWithPhotosEntity?.photos?.find { it.from == From.AVATAR }
                // Excludes the avatar by reference, so a second photo also marked AVATAR still
                // lands among the regular photos; this list is null when the entity or its photos
                // are null.
                val photos = profileWithPhotosEntity?.photos?.filter { it !== avatar }?.map {
                    Image.create(url = it.original, id = it.photoId, placeholder = it.isPlaceholder)
                }
                // Avatar goes first, followed by the other photos
                val images = mutableListOf<Image>()
                avatar?.let {
                    images.add(Image.create(url = it.original, id = it.photoId, placeholder = it.isPlaceholder))
                }
                // If both the avatar and the photos are missing, the section gets an empty list
                // rather than null.
                photos?.let { images.addAll(it) }
                // No upload progress is known at mapping time, so photoUploadingPercent is left
                // null.
                sections.add(
                    CompletionSection.Photo(
                        completed = completionSection.isComplete,
                        sectionKey = completionSection.sectionKey,
                        sectionNumber = sectionPosition,
                        title = completionSection.title,
                        description = completionSection.description,
                        photosUrls = ArrayList(images),
                        maxSteps = completionSection.steps,
                        completedSteps = completionSection.completedSteps,
                        percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections),
                        photoUploadingPercent = null
                    )
                )
            }
            "sectionVideoStory" -> sections.add(
                CompletionSection.VideoStory(
                    completed = completionSection.isComplete,
                    sectionKey = completionSection.sectionKey,
                    sectionNumber = sectionPosition,
                    title = completionSection.title,
                    description = completionSection.description,
                    percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections),
                    isUnderReview = profileWithPhotosEntity?.profile?.isStoryLoad ?: false
                )
            )
            "profileAnswers" -> sections.add(
                CompletionSection.AddAnswers(
                    completed = completionSection.isComplete,
                    sectionKey = completionSection.sectionKey,
                    sectionNumber = sectionPosition,
                    title = completionSection.title,
                    description = completionSection.description,
                    percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections)
                )
            )
            "sectionAdditionalInfo" -> {
                // Unlike most branches, the additional-info model gets no description from the
                // response.
                sections.add(
                    CompletionSection.AdditionalInfo(
                        completed = completionSection.isComplete,
                        sectionKey = completionSection.sectionKey,
                        title = completionSection.title,
                        maxSteps = completionSection.steps,
                        sectionNumber = sectionPosition,
                        completedSteps = completionSection.completedSteps,
                        percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections)
                    )
                )
            }
            "sectionInterestsInfo" -> {
                sections.add(
                    CompletionSection.ProfileInterests(
                        completed = completionSection.isComplete,
                        sectionKey = completionSection.sectionKey,
                        sectionNumber = sectionPosition,
                        title = completionSection.title,
                        description = completionSection.description,
                        maxSteps = completionSection.steps,
                        completedSteps = completionSection.completedSteps,
                        percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections)
                    )
                )
            }
            "sectionVerification" -> {
                // The parent verification entry is added before its subsections, so they follow it
                // directly in the output list.
                sections.add(
                    CompletionSection.Verification(
                        completed = completionSection.isComplete,
                        sectionKey = completionSection.sectionKey,
                        sectionNumber = sectionPosition,
                        title = completionSection.title,
                        description = completionSection.description,
                        percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections),
                    )
                )
                // Subsection entries carry no section number and no percent; a null subsection
                // list adds nothing, and unknown subsection keys are skipped.
                completionSection.subSections?.forEach {
                    when (it.sectionKey) {
                        "subSectionVerifyFacebook" -> {
                            sections.add(
                                CompletionSection.VerifyFacebookSubsection(
                                    completed = it.isComplete,
                                    sectionKey = it.sectionKey,
                                    title = it.title,
                                    description = it.description,
                                )
                            )
                        }
                        "subSectionVerifyPhoto" -> {
                            // Pending is true only when the stored photo verification state equals
                            // STATE_PENDING; a missing profile or verification gives false.
                            sections.add(
                                CompletionSection.VerifyPhotoSubsection(
                                    completed = it.isComplete,
                                    sectionKey = it.sectionKey,
                                    title = it.title,
                                    description = it.description,
                                    pendingVerification = profileWithPhotosEntity?.profile?.verification?.photoVerification == Verification.VerifyState.STATE_PENDING,
                                )
                            )
                        }
                        "subSectionVerifyPhone" -> {
                            // The selected country is passed through unchanged and may be null.
                            sections.add(
                                CompletionSection.VerifyPhoneSubsection(
                                    completed = it.isComplete,
                                    sectionKey = it.sectionKey,
                                    title = it.title,
                                    description = it.description,
                                    countryCode = selectedCountry,
                                )
                            )
                        }
                    }
                }
            }
            "sectionRevealPersonality" -> {
                // The personality section key maps to the Compatibility model.
                sections.add(
                    CompletionSection.Compatibility(
                        completed = completionSection.isComplete,
                        sectionKey = completionSection.sectionKey,
                        sectionNumber = sectionPosition,
                        title = completionSection.title,
                        description = completionSection.description,
                        maxSteps = completionSection.steps,
                        completedSteps = completionSection.completedSteps,
                        percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections)
                    )
                )
            }
            "sectionInstagram" -> {
                // Instagram, like video story, answers and verification, carries no step counts.
                sections.add(
                    CompletionSection.Instagram(
                        completed = completionSection.isComplete,
                        sectionKey = completionSection.sectionKey,
                        sectionNumber = sectionPosition,
                        title = completionSection.title,
                        description = completionSection.description,
                        percent = CompletionPercentageCalculator.getCurrentSectionPercent(section = completionSection, totalNonPicturePoint = valuePerAllSections),
                    )
                )
            }
        }
    }
    // Output order follows input order, with verification subsections inserted right after their
    // parent.
    return sections
}
