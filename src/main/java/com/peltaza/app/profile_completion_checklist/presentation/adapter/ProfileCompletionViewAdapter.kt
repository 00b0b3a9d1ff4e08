/*
 * Keeps the children of one ViewGroup in step with an ordered list of completion sections, one
 * child view per list position. submit walks the list and maps each section type to an integer key
 * stored as the child's tag. When the tag at a position matches, the existing child is bound
 * again; otherwise the child is replaced by a newly inflated view holder under a short fade.
 * viewHolders holds the holder for each position and has to stay aligned with parent's children,
 * so surplus children and map entries past the list's end are removed after the walk. bind copies
 * a section's texts, completed state and progress into the matching holder and wires its buttons
 * to click actions built from listener.
 */
package com.peltaza.app.profile_completion_checklist.presentation.adapter

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.AdditionalInfoClickAction
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.AdditionalInfoSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.BaseSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.CompatibilityClickAction
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.CompatibilitySectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.PhotoClickAction
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.PhotoSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.ProfileInterestClickAction
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.ProfileInterestSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.RecordStoryClick
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.SkeletonSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.TextSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.TotalProgressSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerificationSectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerifyFacebookClickAction
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerifyFacebookSubsectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerifyPhoneClick
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerifyPhoneCountryCodeClick
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerifyPhoneSubsectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerifyPhotoClick
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VerifyPhotoSubsectionVH
import com.peltaza.app.profile_completion_checklist.presentation.adapter.vh.VideoStorySectionVH
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.visible
import org.jetbrains.anko.dip

/**
 * parent should hold only views added by submit. Children are compared, replaced and trimmed
 * purely by position, so any other child in parent would be swapped out or removed.
 */
class ProfileCompletionViewAdapter(
    val parent: ViewGroup,
    var listener: ProfileCompletionCheckListAdapterListener
) {
    /**
     * Holders are keyed by child position, not by section type. Key i points at the holder whose
     * view sits at child i. A rebind at i reads this map, so a missing entry makes submit stop at
     * that position.
     */
    val viewHolders = mutableMapOf<Int, BaseSectionVH>()
    /**
     * One Fade instance is shared by every replacement in submit. In IN mode it fades in views
     * that appear, over 100 ms; removed views are not faded out.
     */
    val submitTransition = Fade(Fade.IN).apply {
        duration = 100L
    }

    /**
     * Applies one section to one holder. Each branch needs both the section subtype and the holder
     * class to match; any other pairing, including every SkeletonSection, falls through with no
     * effect. Branches set alpha, visibility, enabled state and text in both the completed and
     * not-completed paths, because a holder is reused across submits and keeps whatever an earlier
     * bind left on it.
     */
    fun bind(section: CompletionSection, vh: BaseSectionVH) {
        when {
            section is CompletionSection.TotalProgress && vh is TotalProgressSectionVH -> {
                vh.arcProgressBar?.progress = section.percent
                // A null title falls back to the checklist title resource. percent goes to the arc
                // unchanged.
                vh.tvTitle?.text = section.title ?: vh.v.context.getString(R.string.profile_completion_checklist_title)
                vh.tvDescription?.text = section.desc
            }

            section is CompletionSection.Photo && vh is PhotoSectionVH -> {
                // This runs on every bind of a Photo section, not once. Each submit that reaches
                // this position with a matching tag calls it again, whether or not the section
                // changed.
                listener.addEditPhotosFragment()

                // The title is section.title or the default resource text, prefixed with the
                // section number when one is set. For example, sectionNumber 2 and title Add
                // photos give 2. Add photos; a null number leaves the text as it is.
                vh.tvTitle.text = (section.title ?: vh.tvTitle.string(R.string.profile_completion_checklist_add_photo_title))
                    .let {
                        section.sectionNumber?.let { num -> "%s. %s".format(num, it) } ?: it.toString()
                    }

                // Completed look: dimmed title, disabled button, hidden progress. A click action
                // set by an earlier not-completed bind stays on the button; only the disabled
                // state keeps it from firing.
                if (section.completed) {
                    vh.tvTitle.alpha = .5f
                    vh.btnComplete.isEnabled = false
                    vh.tvProgressText.gone()
                    vh.btnComplete.text =
                        vh.btnComplete.string(R.string.profile_completion_checklist_completed_button_text)
                } else {
                    vh.tvTitle.alpha = 1f
                    vh.btnComplete.isEnabled = true
                    vh.tvProgressText.visible()
                    // Shows the share this step adds; for example, percent 15 gives +15%.
                    vh.tvProgressText.text = "+${section.percent}%"

                    // The button text is a format resource filled with completedSteps, then
                    // maxSteps, for example 2 and 6 in that order.
                    vh.btnComplete.text =
                        vh.btnComplete.string(
                            R.string.profile_completion_checklist_add_photo_button_text,
                            section.completedSteps,
                            section.maxSteps
                        )
                    vh.btnComplete.isEnabled = true

                    // The listener value is captured into PhotoClickAction at bind time.
                    // Reassigning listener reaches this button only after the section is bound
                    // again. The Instagram and AddAnswers lambdas read the property on each click,
                    // so they see a new listener at once.
                    vh.btnComplete.onSingleClick(PhotoClickAction(listener))
                }
            }

            // Instagram and AddAnswers share TextSectionVH and the same text layout. They differ
            // only in the button text resource and in the listener call passed as onComplete. Both
            // are copied into a TextSection, so a single holder bind serves either subtype.
            section is CompletionSection.Instagram && vh is TextSectionVH -> {
                vh.bind(
                    TextSection(
                        completed = section.completed,
                        sectionKey = section.sectionKey,
                        sectionNumber = section.sectionNumber,
                        title = section.title,
                        description = section.description,
                        percent = section.percent,
                    ),
                    R.string.profile_completion_checklist_add_instagram_button_text,
                    onComplete = { listener.onClickConnectInstagram() }
                )
            }

            // This uses the same holder class as Instagram, but submit tags these views 7 and
            // Instagram views 2. A change from one to the other at a position therefore inflates a
            // new view rather than rebinding the old one.
            section is CompletionSection.AddAnswers && vh is TextSectionVH -> {
                vh.bind(
                    TextSection(
                        completed = section.completed,
                        sectionKey = section.sectionKey,
                        sectionNumber = section.sectionNumber,
                        title = section.title,
                        description = section.description,
                        percent = section.percent,
                    ),
                    R.string.profile_completion_checklist_add_profile_answers,
                    onComplete = { listener.addProfileAnswers() }
                )
            }

            // Here the description always comes from the resource, not from the section. tvExample
            // and chipGroup are only dimmed or restored by this branch; their content is not set
            // here.
            section is CompletionSection.AdditionalInfo && vh is AdditionalInfoSectionVH -> {
                vh.tvTitle.text = (section.title
                    ?: vh.tvTitle.string(R.string.profile_completion_checklist_ad_info_title))
                    .let {
                        section.sectionNumber?.let { num -> "%s. %s".format(num, it) } ?: it.toString()
                    }

                vh.tvDesc.text = vh.tvDesc.string(R.string.profile_completion_checklist_ad_info_desc)


                if (section.completed) {
                    vh.tvTitle.alpha = .5f
                    vh.tvExample.alpha = .5f
                    vh.tvDesc.alpha = .5f
                    vh.chipGroup.alpha = .5f
                    vh.btnComplete.isEnabled = false
                    vh.tvProgressText.gone()

                    vh.btnComplete.text =
                        vh.btnComplete.string(R.string.profile_completion_checklist_completed_button_text)
                } else {
                    vh.tvTitle.alpha = 1f
                    vh.tvExample.alpha = 1f
                    vh.tvDesc.alpha = 1f
                    vh.chipGroup.alpha = 1f
                    vh.btnComplete.isEnabled = true

                    vh.tvProgressText.visible()
                    vh.tvProgressText.text = "+${section.percent}%"

                    vh.btnComplete.text =
                        vh.btnComplete.string(
                            R.string.profile_completion_checklist_ad_info_button_text,
                            section.completedSteps, section.maxSteps
                        )
                    vh.btnComplete.isEnabled = true

                    vh.btnComplete.onSingleClick(AdditionalInfoClickAction(listener))
                }
            }

            // The title and the progress text follow the same rules as Photo. A not-completed
            // section is further split by isUnderReview.
            section is CompletionSection.VideoStory && vh is VideoStorySectionVH -> {
                vh.tvTitle.text = (section.title
                    ?: vh.tvTitle.string(R.string.profile_completion_checklist_record_story_title))
                    .let {
                        section.sectionNumber?.let { num -> "%s. %s".format(num, it) } ?: it.toString()
                    }

                // Unlike AdditionalInfo, a section description takes precedence over the default
                // resource text.
                vh.tvDesc.text = section.description
                    ?: vh.tvDesc.string(R.string.profile_completion_checklist_record_story_desc)

                if (section.completed) {
                    vh.tvTitle.alpha = .5f
                    vh.tvDesc.alpha = .5f
                    vh.btnComplete.isEnabled = false
                    vh.tvProgressText.gone()
                    vh.btnComplete.text =
                        vh.btnComplete.string(R.string.profile_completion_checklist_completed_button_text)
                } else {
                    vh.tvTitle.alpha = 1f
                    vh.tvDesc.alpha = 1f
                    vh.btnComplete.isEnabled = true

                    vh.tvProgressText.visible()
                    vh.tvProgressText.text = "+${section.percent}%"

                    // Under review keeps the progress text visible but disables the button and
                    // removes its click listener, so a holder that held RecordStoryClick from an
                    // earlier bind no longer reacts. The completed path does not clear the
                    // listener and relies only on the disabled state.
                    if (section.isUnderReview) {
                        vh.btnComplete.text =
                            vh.btnComplete.string(R.string.profile_completion_checklist_record_story_button_under_review_text)
                        vh.btnComplete.isEnabled = false
                        vh.btnComplete.setOnClickListener(null)
                    } else {
                        vh.btnComplete.text =
                            vh.btnComplete.string(R.string.profile_completion_checklist_record_story_button_text)
                        vh.btnComplete.isEnabled = true
                        vh.btnComplete.onSingleClick(RecordStoryClick(listener))
                    }
                }
            }

            // Follows the VideoStory pattern without a review state. A completed section is dimmed
            // and disabled; otherwise the button carries CompatibilityClickAction.
            section is CompletionSection.Compatibility && vh is CompatibilitySectionVH -> {
                vh.tvTitle.text = (section.title
                    ?: vh.tvTitle.string(R.string.profile_completion_checklist_reveal_your_personality_title))
                    .let {
                        section.sectionNumber?.let { num -> "%s. %s".format(num, it) } ?: it.toString()
                    }

                vh.tvDesc.text = section.description
                    ?: vh.tvDesc.string(R.string.profile_completion_checklist_reveal_your_personality_desc)

                if (section.completed) {
                    vh.tvTitle.alpha = .5f
                    vh.tvDesc.alpha = .5f
                    vh.btnComplete.isEnabled = false
                    vh.tvProgressText.gone()
                    vh.btnComplete.text =
                        vh.btnComplete.string(R.string.profile_completion_checklist_completed_button_text)
                } else {
                    vh.tvTitle.alpha = 1f
                    vh.tvDesc.alpha = 1f
                    vh.btnComplete.isEnabled = true
                    vh.tvProgressText.visible()
                    vh.tvProgressText.text = "+${section.percent}%"
                    vh.btnComplete.text =
                        vh.btnComplete.string(R.string.profile_completion_checklist_reveal_your_personality_button_text)
                    vh.btnComplete.isEnabled = true

                    vh.btnComplete.onSingleClick(CompatibilityClickAction(listener))
                }
            }

            // This branch has no button: it sets the header texts and either dims them or shows
            // the progress. The verify subsections are separate sections with their own positions
            // and holders, bound by the branches below.
            section is CompletionSection.Verification && vh is VerificationSectionVH -> {
                vh.tvTitle.text = (section.title ?: vh.tvTitle.string(R.string.profile_completion_checklist_verify_your_self_title))
                    .let {
                        section.sectionNumber?.let { num -> "%s. %s".format(num, it) } ?: it.toString()
                    }
                vh.tvDesc.text = section.description ?: vh.tvDesc.string(R.string.profile_completion_checklist_verify_your_self_desc)

                if (section.completed) {
                    vh.tvTitle.alpha = .5f
                    vh.tvDesc.alpha = .5f
                    vh.tvProgressText.gone()
                } else {
                    vh.tvTitle.alpha = 1f
                    vh.tvDesc.alpha = 1f
                    vh.tvProgressText.visible()
                    vh.tvProgressText.text = "+${section.percent}%"
                }
            }


            // This holder has no progress text. completed is checked first, so a section that is
            // both completed and pendingVerification shows the completed text.
            section is CompletionSection.VerifyPhotoSubsection && vh is VerifyPhotoSubsectionVH -> {
                vh.tvTitle.text = section.title ?: vh.tvTitle.string(R.string.profile_completion_checklist_add_instagram_title)
                vh.tvDesc.text = section.description ?: vh.tvDesc.string(R.string.profile_completion_checklist_add_instagram_desc)
                if (section.completed) {
                    vh.tvTitle.alpha = .5f
                    vh.tvDesc.alpha = .5f
                    vh.ivPhoto.alpha = .5f
                    vh.btnComplete.isEnabled = false
                    vh.btnComplete.text =
                        vh.btnComplete.string(R.string.profile_completion_checklist_completed_button_text)

                } else {
                    vh.tvTitle.alpha = 1f
                    vh.tvDesc.alpha = 1f
                    vh.ivPhoto.alpha = 1f
                    // Pending shows the pending text on a disabled button and sets no click
                    // action. An action set by an earlier bind stays attached but cannot fire
                    // while the button is disabled.
                    if (section.pendingVerification) {
                        vh.btnComplete.isEnabled = false
                        vh.btnComplete.text =
                            vh.btnComplete.string(R.string.verification_pending_photo)
                    } else {
                        vh.btnComplete.isEnabled = true
                        vh.btnComplete.text =
                            vh.btnComplete.string(R.string.profile_completion_checklist_verify_photo_button_text)
                        vh.btnComplete.isEnabled = true
                        vh.btnComplete.onSingleClick(VerifyPhotoClick(listener))
                    }
                }
            }

            // The holder's views are nullable here, so every access uses a safe call and a missing
            // view is skipped without error.
            section is CompletionSection.VerifyPhoneSubsection && vh is VerifyPhoneSubsectionVH -> {
                vh.tvTitle?.text = section.title ?: vh.tvTitle?.string(R.string.profile_completion_checklist_verify_phone_title)
                vh.tvDesc?.text = section.description ?: vh.tvDesc?.string(R.string.profile_completion_checklist_verify_phone_desc)
                // Completed swaps the phone inputs for a disabled completed button. Not completed
                // does the reverse: it hides the button and shows the inputs.
                if (section.completed) {
                    vh.tvTitle?.alpha = .5f
                    vh.tvDesc?.alpha = .5f
                    vh.phoneInputsView?.gone()
                    vh.btnComplete?.isEnabled = false
                    vh.btnComplete?.visible()
                    vh.btnComplete?.text =
                        vh.btnComplete?.string(R.string.profile_completion_checklist_completed_button_text)
                } else {
                    vh.tvTitle?.alpha = 1f
                    vh.tvDesc?.alpha = 1f
                    vh.btnComplete?.gone()
                    vh.phoneInputsView?.visible()
                    vh.phoneInputsView?.phoneTitleView?.gone()
                    // Styles the number field on each not-completed bind. textSize takes scaled
                    // pixels, so 15f is 15 sp. dip converts dp to pixels for the current density,
                    // so at density 2.0 the height becomes 96 px and each padding 24 px.
                    vh.phoneInputsView?.phoneCodeInput?.setBackgroundResource(R.drawable.bg_verification_input)
                    vh.phoneInputsView?.phoneCodeInput?.setHintTextColor(ContextCompat.getColor(vh.v.context, R.color.warm_grey))
                    vh.phoneInputsView?.phoneCodeInput?.textSize = 15f
                    vh.phoneInputsView?.phoneCodeInput?.hint = vh.v.context.getString(R.string.verification_your_number_hint)
                    vh.phoneInputsView?.phoneCodeInput?.height = vh.v.context.dip(48)
                    val pd = vh.v.context.dip(12)
                    vh.phoneInputsView?.phoneCodeInput?.setPadding(pd, pd, pd, pd)
                    // Because the input is not focusable, a tap never opens the keyboard. It only
                    // reaches VerifyPhoneClick.
                    vh.phoneInputsView?.phoneCodeInput?.isFocusable = false

                    // With a country code, the code view reads the emoji and then +code; for
                    // example, phoneCode 44 gives the emoji followed by +44. With a null
                    // countryCode the text is left untouched and keeps whatever it showed before.
                    section.countryCode?.let {
                        val codeText = "%s +%s".format(it.emoji, it.phoneCode)
                        vh.phoneInputsView?.phoneCodeView?.text = codeText
                    }
                    vh.phoneInputsView?.phoneCodeErrorInput?.gone()

                    // The code view and the number field get separate actions,
                    // VerifyPhoneCountryCodeClick and VerifyPhoneClick. Both are built from the
                    // listener held at bind time.
                    vh.phoneInputsView?.phoneCodeView?.onSingleClick(
                        VerifyPhoneCountryCodeClick(listener)
                    )

                    vh.phoneInputsView?.phoneCodeInput?.onSingleClick(
                        VerifyPhoneClick(listener)
                    )
                }
            }

            // Completed shows a disabled completed button in place of the Facebook button.
            // Otherwise the completed button is hidden, and only the Facebook button is shown and
            // clickable.
            section is CompletionSection.VerifyFacebookSubsection && vh is VerifyFacebookSubsectionVH -> {
                vh.tvTitle?.text = section.title ?: vh.tvTitle?.string(R.string.profile_completion_checklist_verify_facebook_title)
                vh.tvDesc?.text = section.description ?: vh.tvDesc?.string(R.string.profile_completion_checklist_verify_facebook_desc)
                if (section.completed) {
                    vh.tvTitle?.alpha = .5f
                    vh.tvDesc?.alpha = .5f
                    vh.btnComplete?.visible()
                    vh.btnComplete?.isEnabled = false
                    vh.btnComplete?.text =
                        vh.btnComplete?.string(R.string.profile_completion_checklist_completed_button_text)
                    vh.btnVerifyFacebook?.gone()
                } else {
                    vh.tvTitle?.alpha = 1f
                    vh.tvDesc?.alpha = 1f
                    vh.btnComplete?.gone()
                    vh.btnComplete?.isEnabled = false
                    vh.btnVerifyFacebook?.visible()
                    vh.btnVerifyFacebook?.onSingleClick(
                        VerifyFacebookClickAction(listener)
                    )
                }
            }

            section is CompletionSection.ProfileInterests && vh is ProfileInterestSectionVH -> {
                // There is no default title resource here: a null title becomes empty. With
                // sectionNumber 3 the text is then 3. followed by a space.
                vh.tvTitle.text = (section.title ?: "")
                    .let {
                        section.sectionNumber?.let { num -> "%s. %s".format(num, it) } ?: it.toString()
                    }

                vh.tvDesc.text = section.description

                if (section.completed) {
                    vh.tvTitle.alpha = .5f
                    vh.tvDesc.alpha = .5f
                    vh.btnComplete.isEnabled = false
                    vh.tvProgressText.gone()
                    vh.btnComplete.text =
                        vh.btnComplete.string(R.string.profile_completion_checklist_completed_button_text)
                } else {
                    vh.tvTitle.alpha = 1f
                    vh.tvDesc.alpha = 1f
                    vh.btnComplete.isEnabled = true
                    vh.tvProgressText.visible()
                    vh.tvProgressText.text = "+${section.percent}%"

                    // The button shows the raw section title without the number prefix. It is
                    // empty when the title is null.
                    vh.btnComplete.text = section.title
                    vh.btnComplete.isEnabled = true

                    vh.btnComplete.onSingleClick(ProfileInterestClickAction(listener))
                }
            }
        }
    }

    /**
     * Reconciles parent's children with sections by position. For each index, the child's tag is
     * compared with the type key: equal means the child is bound again in place, otherwise it is
     * replaced. Example: children tagged 0, -1, -1 and a new list of TotalProgress and Photo.
     * Index 0 rebinds, index 1 swaps the skeleton for a Photo view, and the trailing skeleton is
     * removed at the end.
     */
    fun submit(sections: List<CompletionSection>) {
        sections.forEachIndexed { index, section ->
            val isSkeleton = section is CompletionSection.SkeletonSection
            // view type key, stored as the child view's tag
            val sectionKey = when (section) {
                is CompletionSection.SkeletonSection -> -1
                is CompletionSection.AddAnswers -> 7
                is CompletionSection.Compatibility -> 5
                is CompletionSection.Instagram -> 2
                is CompletionSection.Verification -> 6
                is CompletionSection.VideoStory -> 4
                is CompletionSection.Photo -> 1
                is CompletionSection.TotalProgress -> 0
                is CompletionSection.AdditionalInfo -> 3
                is CompletionSection.VerifyPhotoSubsection -> 8
                is CompletionSection.VerifyPhoneSubsection -> 9
                is CompletionSection.VerifyFacebookSubsection -> 10
                is CompletionSection.ProfileInterests -> 11
            }

            // Each key names one view type and is written to the child's tag. Instagram and
            // AddAnswers get different keys although they share a holder class. getChildAt returns
            // null when index is past the last child, which leads to the insert path.
            val vi = parent.getChildAt(index)

            // tag is Any? and sectionKey is an Int, so this compares the boxed numbers by value. A
            // null child never matches.
            if (vi?.tag == sectionKey) {
                // If the map has no holder for this index, return leaves submit at once. Later
                // sections are not processed and the trimming below does not run.
                viewHolders[index]?.let { vh -> bind(section, vh) } ?: return
            } else {
                // view missing or of another type: replace it
                viewHolders.remove(index)

                // This is called before the removal and insertion, so the transition records the
                // old state and fades in the new view. It runs only on the replace path, so plain
                // rebinds are not animated.
                TransitionManager.beginDelayedTransition(parent, submitTransition)

                // Removes the old child only when one exists. When index equals childCount there
                // is nothing to remove, and the new view is appended.
                vi?.let { parent.removeViewAt(index) }

                // Picks the holder class and layout by section type. Instagram and AddAnswers
                // inflate the same layout. The final else returns from submit, which also skips
                // the trimming below.
                val vh = when {
                    isSkeleton -> SkeletonSectionVH(parent.inflateView(R.layout.profile_completion_checklist_skeleton_item))
                    section is CompletionSection.TotalProgress -> TotalProgressSectionVH(parent.inflateView(R.layout.profile_completion_checklist_total_progress_item))
                    section is CompletionSection.Photo -> PhotoSectionVH(parent.inflateView(R.layout.profile_completion_checklist_photo_item))
                    section is CompletionSection.Instagram -> TextSectionVH(parent.inflateView(R.layout.profile_completion_checklist_text_item))
                    section is CompletionSection.AddAnswers -> TextSectionVH(parent.inflateView(R.layout.profile_completion_checklist_text_item))
                    section is CompletionSection.AdditionalInfo -> AdditionalInfoSectionVH(parent.inflateView(R.layout.profile_completion_checklist_additional_info_item))
                    section is CompletionSection.VideoStory -> VideoStorySectionVH(parent.inflateView(R.layout.profile_completion_checklist_video_story_item))
                    section is CompletionSection.Compatibility -> CompatibilitySectionVH(parent.inflateView(R.layout.profile_completion_checklist_compatibility_item))
                    section is CompletionSection.Verification -> VerificationSectionVH(parent.inflateView(R.layout.profile_completion_checklist_vertification_item))
                    section is CompletionSection.VerifyPhotoSubsection -> VerifyPhotoSubsectionVH(parent.inflateView(R.layout.profile_completion_checklist_vertification_photo_subsection_item))
                    section is CompletionSection.VerifyPhoneSubsection -> VerifyPhoneSubsectionVH(parent.inflateView(R.layout.profile_completion_checklist_vertification_phone_subsection_item))
                    section is CompletionSection.VerifyFacebookSubsection -> VerifyFacebookSubsectionVH(parent.inflateView(R.layout.profile_completion_checklist_vertification_facebook_subsection_item))
                    section is CompletionSection.ProfileInterests -> ProfileInterestSectionVH(parent.inflateView(R.layout.profile_completion_checklist_interest_item))
                    else -> return
                }

                // Children 0 to index-1 already exist from earlier iterations, so index never
                // exceeds childCount when the view is added. The map entry and the tag are set
                // before bind, so the next submit finds both for this position.
                viewHolders[index] = vh
                vh.view.tag = sectionKey
                // addView with the index places the view at this position among parent's children.
                parent.addView(vh.view, index)
                bind(section, vh)
            }
        }
        // Removes children left over from a longer earlier list. For example, 5 children and 3
        // sections remove 2 views starting at index 3. An empty list removes every child of
        // parent.
        if (parent.childCount > sections.size) {
            parent.removeViews(sections.size, parent.childCount - sections.size)
        }
        // Drops holders for the removed positions so that the map matches the remaining children.
        // With an empty list the map ends up empty.
        viewHolders.keys.removeAll { it >= sections.size }
    }
}
