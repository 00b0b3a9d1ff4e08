/*
 * Renders a full profile into the profile screen each time the observed value changes. A null
 * value means loading: the skeleton fades in and the postponed enter transition is released at
 * once. A non-null value fades the skeleton out. For a suspended profile it inflates the suspended
 * notice and clears two button flags; otherwise it passes the entity to each binder in turn. The
 * fragment supplies the views, view model, tracking and navigation, and hideExtras hides sharing,
 * the privacy block and gifts.
 */
package com.peltaza.app.profile.data.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosFragment
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.profile.data.ui.binders.FullProfileHeaderInfoBinder
import com.peltaza.app.profile.data.ui.binders.MoodBinder
import com.peltaza.app.profile.data.ui.binders.ProfileInfoTagFillInfoClickHandler
import com.peltaza.app.profile.data.ui.binders.ProfileLiveStreamStickerBadgeCallback
import com.peltaza.app.profile.data.ui.binders.ProfileLiveStreamStickerBadgeNoOp
import com.peltaza.app.profile.data.ui.binders.ProfileButtonsBinder
import com.peltaza.app.profile.data.ui.binders.ProfileCompatibilityBinder
import com.peltaza.app.profile.data.ui.binders.ProfileInfoTagBinder
import com.peltaza.app.profile.data.ui.binders.ProfileLiveStreamStickerBinder
import com.peltaza.app.profile.data.ui.binders.ProfilePrivacySupportBinder
import com.peltaza.app.profile.data.ui.binders.ProfileTopGiftsBinder
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import timber.log.Timber

class ProfileEntityObserver(
    private val fragment: ProfileFragment,
    private val profileButtonsBinder: ProfileButtonsBinder,
    private val profileLiveStreamBinder: ProfileLiveStreamStickerBinder,
    private val moodBinder: MoodBinder,
    private val profileInfoBinder: FullProfileHeaderInfoBinder,
    private val hideExtras: Boolean,
    private val profileCompatibilityBinder: ProfileCompatibilityBinder,
    private val profilePrivacySupportBinder: ProfilePrivacySupportBinder,
    private val profileInfoTagBinder: ProfileInfoTagBinder,
    private val giftsView: View,
    private val profileGiftBinder: ProfileTopGiftsBinder
) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        val entity = o as FullProfileEntity?
        val wasNull = entity == null
        if (wasNull) {
            // Released right away so the enter animation does not wait for data that has not
            // arrived yet.
            fragment.startPostponedEnterTransition()
        }
        // Fade IN when the skeleton appears and Fade OUT when it leaves. Excluding the main
        // content means only the other views animate.
        val transition: Transition = if (wasNull) Fade(Fade.IN) else Fade(Fade.OUT)
        transition.excludeTarget(R.id.mainProfileContent, true)
        // Must run before the visibility changes below, because the transition records the current
        // state and animates the changes made after this call.
        TransitionManager.beginDelayedTransition(fragment.view as ViewGroup, transition)
        if (wasNull) fragment.profileSkeleton.visible()
        else fragment.profileSkeleton.gone()
        if (entity != null) {
            entity.info.suspended
            if (entity.info.suspended) {
                // ViewStub.inflate replaces the stub in the hierarchy, so the suspended layout can
                // be inflated from this stub only once.
                fragment.view?.findViewById<ViewStub>(R.id.profileRemovedInfoStub)?.let {
                    it.setLayoutResource(R.layout.item_profile_suspended)
                    val inflatedView = it.inflate()
                    if (inflatedView != null) {
                        inflatedView.findViewById<Button>(R.id.suspended_got_it)?.let { suspendedGotIt ->
                            suspendedGotIt.onSingleClick(
                                ProfileSuspendedClickAction(fragment)
                            )
                        }
                        // The event is enqueued when the notice is inflated, with the user id and
                        // page view as context.
                        fragment.trackService.trackEventAndCtx(
                            "click_ProfileRemoved_got_it",
                            fragment.viewModel.getUserId(),
                            fragment.viewModel.getPageView()
                        ).enqueue(TrackingRequestCallback)
                        // In the suspended branch, the enter transition is released only after the
                        // notice has been inflated.
                        fragment.startPostponedEnterTransition()
                    }
                }
                // copy(false, false) sets the first two Buttons properties to false and keeps the
                // rest. A null state stays null.
                profileButtonsBinder.buttonsState.let { buttonsState ->
                    buttonsState.value = buttonsState.value?.copy(false, false)
                }
            } else {
                Timber.d("onViewCreated() called with: entity = $entity")
                // The sticker gets the avatar and top badges, a no-op for one badge callback, and
                // a BadgeRouteAction-backed callback for the other.
                profileLiveStreamBinder.bind(
                    entity.id,
                    entity.avatarUrl,
                    entity.topBadges,
                    ProfileLiveStreamStickerBadgeNoOp,
                    ProfileLiveStreamStickerBadgeCallback(
                        BadgeRouteAction(fragment)
                    )
                )
                val isOwner = fragment.viewModel.isOwner
                // Mood is bound only when viewing someone else's profile that is not a support
                // profile.
                if (!isOwner && !entity.info.support) {
                    moodBinder.bind(entity.mood, MoodInfoAction(fragment))
                }
                profileInfoBinder.bind(entity, isOwner)
                // Share is shown only for another user's non-support profile with no positive
                // compatibility and with extras allowed. For example, compatibilityPercent 0 shows
                // it and 35 hides it.
                val shareEnable = !entity.info.support && !isOwner && entity.compatibilityPercent <= 0 && !hideExtras
                profileInfoBinder.btnShare.visibility =
                    if (!shareEnable) View.GONE else View.VISIBLE

                // The child fragment is built only when an account name exists. Its arguments
                // carry the user id and account name under the keys ".userId" and ".accountName",
                // and each such update builds a new fragment for the container.
                entity.instagram?.accountName?.let { accName ->
                    val instagramPhotosFragment =
                        ProfileInstagramPhotosFragment().apply {
                            arguments = bundleOf(
                                ".userId" to entity.id,
                                ".accountName" to accName
                            )
                        }
                    fragment.replaceChildFragmentIntoContainer(
                        R.id.instagramPhotosFragmentContainer,
                        instagramPhotosFragment
                    )
                }

                profileCompatibilityBinder.bind(entity, isOwner)

                // With extras hidden, the privacy root and divider are hidden instead of being
                // bound.
                if (!hideExtras) {
                    profilePrivacySupportBinder.bind(entity, isOwner, false)
                } else {
                    profilePrivacySupportBinder.privacyRoot.invisible()
                    profilePrivacySupportBinder.privacyDevider.invisible()
                }

                // Answer binders are matched to answers by index: binder i shows answer i, and a
                // binder with no answer at that index hides its block.
                if (fragment.profileAnswerBinders.isNotEmpty()) {
                    // A local flag, so the flag resets on every onChanged call and a later update
                    // can track the event again.
                    var _seeProfileAnswersTS = false
                    fragment.profileAnswerBinders.forEachIndexed { index, binder ->
                        val answer = entity.profileAnswers?.answers?.getOrNull(index)
                        if (answer != null) {
                            // tracked only once per profile
                            if (!_seeProfileAnswersTS) {
                                fragment.trackService
                                    .trackEvent("see_profile_with_answers")
                                    .enqueue(TrackingRequestCallback)
                                _seeProfileAnswersTS = true
                            }
                            // Failures are caught and logged so one bad answer does not stop the
                            // remaining binders or the rest of this update.
                            runCatching {
                                // Liking is offered only when the profile is not already liked and
                                // the viewer is not its owner. Losing focus closes the keyboard.
                                // The like callback closes the keyboard, tracks the answer like,
                                // then likes the user with the answer id and the callback id. The
                                // last argument is the LIKE1 button content, or null.
                                binder.bind(
                                    answer,
                                    !entity.liked && !fragment.viewModel.isOwner,
                                    { v: View, hasFocus: Boolean ->
                                        if (!hasFocus)
                                            fragment.context?.closeKeyBoard(v)
                                    },
                                    { id ->
                                        fragment.context?.closeKeyBoard(fragment.view)
                                        fragment.profileAnswerTrackService.trackAnswerLikeAction(
                                            entity.id,
                                            id,
                                            answer,
                                            fragment.viewModel.getUserId()
                                        )
                                        fragment.likeUser(
                                            entity,
                                            "pageview_profile",
                                            answer.id,
                                            id
                                        )
                                    },
                                    fragment.viewModel.profileSettingsBridge.profileButtonsContent()
                                        .getOrDefault(
                                            ProfileButtonType.LIKE1,
                                            null
                                        )
                                )
                            }.onFailure {
                                AnalyticsLogger.logException(it)
                            }
                        } else {
                            // The block is looked up from the item view by its id so the property
                            // refers to the right view before it is hidden.
                            binder.answerBlock =
                                binder.itemView.findViewById(binder.answerBlockId)
                            binder.answerBlock.gone()
                        }
                    }
                }
                // The fill-info button shows only when the listener asks for completion and the
                // completion section is INFO. Any other combination hides it.
                val completeBtnSection =
                    entity.completeInfoBtn == OwnerUserEntity.CompleteInfoBtnSection.INFO
                if (profileInfoTagBinder.listener.needToAddCompletion() && completeBtnSection) {
                    profileInfoTagBinder.fillInfoBtn.visible()
                    profileInfoTagBinder.fillInfoBtn.onSingleClick(
                        ProfileInfoTagFillInfoClickHandler(
                            profileInfoTagBinder
                        )
                    )
                } else profileInfoTagBinder.fillInfoBtn.gone()

                // Gifts show only when a top-gifts list exists and extras are allowed. The elvis
                // branch runs only when topGifts is null, because the inner block yields Unit.
                entity.topGifts?.let { giftsList ->
                    if (!hideExtras) {
                        giftsView.visibility = View.VISIBLE
                        profileGiftBinder.adapter.submitList(giftsList.giftsToShow())
                    } else {
                        giftsView.visibility = View.GONE
                    }
                } ?: let {
                    giftsView.visibility = View.GONE
                }

                // The non-suspended path releases the enter transition only after every binder
                // above has run.
                fragment.startPostponedEnterTransition()
            }
        }
    }
}
