package com.peltaza.app.presentation.ui.fragments.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.center.tabs.CenterEventsFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.openAppNotificationSettings
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.compatibility.presentation.edit.ui.CompatQuizActionSheet
import com.peltaza.app.compatibility.presentation.edit.ui.CompatQuizEditFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.gifts.ui.fragments.MeGiftsFragment
import com.peltaza.app.navigation.helpers.openFillingActivity
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsFragment
import com.peltaza.app.presentation.ui.fragments.me.invite.InviteFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment
import com.peltaza.app.presentation.ui.fragments.roulette.RouletteListener
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.branch.ShareHelper
import com.peltaza.app.profile.verification.VerificationListFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticFragment
import com.peltaza.app.streams.components.center.StreamingCenterFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.visible
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.coroutines.launch
import timber.log.Timber

// The Me tab's observers. Their bodies are the MeFragment branches of the R8-merged observers
// ChangeObserver (screen data), GalleryActivityExternalSyntheticLambda2 (roulette button) and
// GalleryObserver (navigation), which serve other parts' screens too and stay out of the build.

class MeScreenObserver(private val fragment: MeFragment) : Observer<MeViewModel.ScreenData?> {
    override fun onChanged(t: MeViewModel.ScreenData?) {
        with(fragment) {
            // A null emission skips the whole update.
            t?.let { screenData ->
                val header = screenData.header
                val avatarUrl = header.avatarUrl
                Glide.with(this)
                    .asBitmap()
                    .load(avatarUrl)
                    .into(avatar)
                title.text = header.user.name
                // This copies the name just set on title.
                titleName.text = title.text

                // Click handlers are set again on every emission, each replacing the previous one
                // on that view.
                shareBtn.onSingleClick(OnShareClick(this))

                avatar.onSingleClick(OnAvatarClick(this))

                settingsBtn.onSingleClick(OnSettingsClick(this))

                nameContainer.onSingleClick(OnNameClick(this))
                nameContainer.setOnLongClickListener(OnNameLongClick(this))

                // Only "trial" and "subscribe" get the hearts background, a white border 3 wide
                // and padding of 4. No branch resets these for other states, so styling from an
                // earlier emission stays.
                when (header.user.subscribeState.state) {
                    "trial", "subscribe" -> {
                        avatar.setBackgroundResource(R.drawable.bg_me_hearts_oval)
                        avatar.setBorderColor(Color.parseColor("#FFFFFF"))
                        avatar.setBorderWidth(3)
                        avatar.setPadding(4, 4, 4, 4)
                    }
                }

                val counters = screenData.counters
                Timber.tag("profile_counters")
                    .i("setupProfileCounters in fragment")
                // The counters row is hidden only when followers, following and gifters are all
                // zero.
                if (counters.followers == 0L &&
                    counters.following == 0L &&
                    counters.gifters == 0L
                ) {
                    meCountersContainer?.visibility = View.GONE
                } else {
                    // While the app bar is collapsed, the container's visibility is left unchanged
                    // here.
                    if (appbarStateListener.mCurrentState != AppBarStateChangeListener.State.COLLAPSED) {
                        meCountersContainer?.visibility = View.VISIBLE
                    }

                    // A count of 1000 or more is floored to whole thousands. For example, 1500
                    // shows "1K" and 12999 shows "12K". Below 1000 the raw number is shown.
                    followersCount?.text = if (counters.followers >= 1000) {
                        String.format("%sK",
                            DecimalFormat("#").apply {
                                roundingMode = RoundingMode.FLOOR
                            }.format((counters.followers / 1000f)))
                    } else counters.followers.toString()

                    followingCount?.text = if (counters.following >= 1000) {
                        String.format("%sK",
                            DecimalFormat("#").apply {
                                roundingMode = RoundingMode.FLOOR
                            }.format((counters.following / 1000f)))
                    } else counters.following.toString()

                    giftersCount?.text = if (counters.gifters >= 1000) {
                        String.format("%sK",
                            DecimalFormat("#").apply {
                                roundingMode = RoundingMode.FLOOR
                            }.format((counters.gifters / 1000f)))
                    } else counters.gifters.toString()

                    // One OpenCounterFragment instance is shared by all three counter click
                    // handlers.
                    val openCounter = OpenCounterFragment(this)
                    followersContainer?.onSingleClick(FollowersClick(openCounter))
                    followingContainer?.onSingleClick(FollowingClick(openCounter))
                    giftersContainer?.onSingleClick(GiftersClick(openCounter))
                }

                // Both flags drive editPlusAvatar. If both are true, the edit block runs second and
                // its click handler replaces UserOnlineClick, while the online image stays set.
                if (screenData.showOnLine) {
                    editPlusAvatar.setImageResource(R.drawable.bg_dialog_online_large)
                    editPlusAvatar.visibility = View.VISIBLE
                    editPlusAvatar.onSingleClick(UserOnlineClick(this))
                }

                if (screenData.showEditPulsAvatar) {
                    isEditPlusAvatar = screenData.showEditPulsAvatar
                    editPlusAvatar.visibility =
                        if (isEditPlusAvatar) View.VISIBLE else View.GONE
                    editPlusAvatar.onSingleClick(EditPlusAvatarClick(this))
                }

                meFragmentRecyclerAdapter.submitList(screenData.listItems)

                // Promo display is tracked only while the view is resumed, so emissions received
                // in the background log no show event.
                val isResumed = viewLifecycleOwner.lifecycle.currentState.isAtLeast(
                    Lifecycle.State.RESUMED
                )
                if (screenData.personalizedPromoList != null && isResumed) {
                    // The action types and deeplinks are joined in the same list order, so the nth
                    // entry of each string belongs to the same promo.
                    val actionTypes = screenData.personalizedPromoList.map {
                        it.actionType
                    }.joinToString(",")
                    val deeplinkValues = screenData.personalizedPromoList.map {
                        it.deeplink
                    }.joinToString(",")

                    trackService.trackEvent(
                        "show_personalizedPromo",
                        mapOf(
                            "actionType" to actionTypes,
                            "deepLink" to deeplinkValues,
                        ).toJson()
                    ).enqueue(TrackingRequestCallback)
                }
            }
        }
    }
}

class MeRouletteButtonObserver(private val meFragment: MeFragment) : Observer<MeViewModel.RouletteButtonState?> {
    override fun onChanged(value: MeViewModel.RouletteButtonState?) {
        val rouletteButtonState = value ?: return
        if (rouletteButtonState == MeViewModel.RouletteButtonState.HIDE) {
            meFragment.vgRouletteButtonContainer.gone()
        } else {
            // Whenever the roulette button is shown, the share button is hidden.
            meFragment.shareBtn.gone()
            meFragment.vgRouletteButtonContainer.visible()
            // Only ACTIVE counts as active. Any other non-HIDE state shows the button grey,
            // without the indicator, and passes false to the click handler.
            val equals = rouletteButtonState == MeViewModel.RouletteButtonState.ACTIVE
            val colorRes = if (equals) R.color.black else R.color.deep_light_grey
            val btnRoulette = meFragment.btnRoulette
            btnRoulette.setColorFilter(ContextCompat.getColor(btnRoulette.context, R.color.black))
            val btnRoulette2 = meFragment.btnRoulette
            btnRoulette2.setColorFilter(ContextCompat.getColor(btnRoulette2.context, colorRes))
            meFragment.viewRouletteActiveIndicator.setVisible(equals)
            meFragment.btnRoulette.onSingleClick(MeRouletteButtonClick(meFragment, equals))
        }
    }
}

/**
 * Opens the screen a Me-tab event names; the branches are GalleryObserver's MeFragment case, on
 * the screens' present calls. An UploadPhoto event is not handled: the photo filter its branch
 * opens (Router.openFilter) is not in the build. The checklist opens without that branch's result
 * listener (a country-code update, then the premium store), which MeViewModel has no call for.
 */
class MeNavigationObserver(private val target: MeFragment) : Observer<MeNavigationEvent?> {
    override fun onChanged(value: MeNavigationEvent?) {
        val it = value ?: return
        when (it) {
            is MeNavigationEvent.OpenPromo -> (target.activity as? Router)?.let { router ->
                target.promoFactory.showPromo(
                    router,
                    purchaseContext = it.purchaseContext,
                    pageViewContext = it.pageViewContext ?: "pageview_me",
                    onTrialListener = it.listener
                )
            }
            is MeNavigationEvent.OpenAppNotificationSettings -> {
                target.activity?.let { activity -> openAppNotificationSettings(activity) }
            }
            is MeNavigationEvent.OpenVisitors -> (target.activity as? Router)?.stackFragment(CenterEventsFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", 3)
                }
            }, true)
            is MeNavigationEvent.OpenFilling -> (target.activity as? Router)?.openFillingActivity("pageview_me")
            // The owner (and with it the verification list) reloads when the verification screen
            // closes.
            is MeNavigationEvent.OpenVerification -> (target.activity as? Router)?.stackFragment(
                VerificationListFragment.newInstance(it.verification, onClose = { target.viewModel.loadUser() }), true
            )
            is MeNavigationEvent.OpenInvitePeople -> (target.activity as? Router)?.stackFragment(InviteFragment(), true)
            is MeNavigationEvent.OpenIdeas -> (target.activity as? Router)?.stackFragment(IdeasTabsFragment(), true)
            is MeNavigationEvent.OpenDebugInfo -> target.context?.let { ctx ->
                MaterialDialog.Builder(ctx)
                    .title("Info")
                    .content(it.content ?: "")
                    .positiveText("close")
                    .show()
            }
            is MeNavigationEvent.OpenCompatQuiz -> (target.activity as? Router)?.stackFragment("CompatQuizFragment", CompatQuizFragment.newInstance(null, pageViewContext = "pageview_me", quizListener = object : CompatQuizFragment.QuizListener {
                override fun onQuizUpdate(activeIndex: Int?, questionsTotalCount: Int?, isFinished: Boolean?) = target.viewModel.loadUser()
            }))
            is MeNavigationEvent.OpenCompatQuizEditAnswersScreen -> (target.activity as? Router)?.stackFragment(CompatQuizEditFragment().apply {
                completeEditQuizListener = { target.viewModel.loadUser() }
            }, true)
            is MeNavigationEvent.OpenCompatQuizActionSheet -> {
                // The tracking event is queued before the sheet is shown. Its result goes to
                // TrackingRequestCallback.
                target.trackService.trackEvent("pageview_compatibilityQuiz_editPopUp")
                    .enqueue(TrackingRequestCallback)
                // Each row opens its screen, whose own listener reloads the user.
                CompatQuizActionSheet().apply {
                    listener = object : CompatQuizActionSheet.Listener {
                        override fun onEditAnswers() { target.viewModel.navigationEmitter.value = MeNavigationEvent.OpenCompatQuizEditAnswersScreen }
                        override fun onContinueQuiz() { target.viewModel.navigationEmitter.value = MeNavigationEvent.OpenCompatQuiz }
                    }
                }.show(target.childFragmentManager, "CompatQuizActionSheet")
            }
            is MeNavigationEvent.OpenPremiumStore -> (target.activity as? Router)?.let { router ->
                target.promoFactory.showPremiumStore(router, "pageview_me")
            }
            is MeNavigationEvent.OpenProfileCompletionChecklist -> (target.activity as? Router)?.stackFragment(ProfileCompletionChecklistFragment())
            is MeNavigationEvent.OpenStreamingCenter -> (target.activity as? Router)?.stackFragment(StreamingCenterFragment())
            is MeNavigationEvent.OpenLevelStatistics -> (target.activity as? Router)?.stackFragment(MeLevelStatisticFragment().apply {
                onClose = { target.viewModel.loadUser() }
            })
            is MeNavigationEvent.OpenGifts -> (target.activity as? Router)?.stackFragment(MeGiftsFragment())
            is MeNavigationEvent.ShareProfile -> target.context?.let {
                // The share runs in the fragment's lifecycleScope on Main, so it is cancelled when
                // that lifecycle is destroyed.
                target.lifecycleScope.launch(Main) {
                    ShareHelper(it).shareMyProfile()
                }
            }
            is MeNavigationEvent.OpenSettings -> (target.activity as? Router)?.stackFragment(SettingsFragment(), true)
            is MeNavigationEvent.OpenEditProfile -> (target.activity as? Router)?.stackFragment(
                "EditProfileFragment",
                EditProfileFragment.newInstance("pageview_me", closeListener = {})
            )
            // The owner is refreshed when the roulette closes.
            is MeNavigationEvent.OpenRoulette -> (target.activity as? Router)?.stackFragment(RouletteFragment().apply {
                listener = object : RouletteListener {
                    override fun onClose() = target.viewModel.loadUser()
                    override fun onGotInt() = Unit
                    override fun onClaim() = Unit
                }
            }, true)
            is MeNavigationEvent.UploadPhoto -> Unit
        }
    }
}
