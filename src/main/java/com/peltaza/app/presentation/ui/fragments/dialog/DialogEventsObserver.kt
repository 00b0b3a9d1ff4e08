package com.peltaza.app.presentation.ui.fragments.dialog

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.peltaza.app.ads.AdNativeScreen
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.dialog.ui.DialogViewModel
import com.peltaza.app.dialog.ui.MessagesOptionsBottomSheetDialog
import com.peltaza.app.fastanswer.ui.FastAnswerFragment
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.presentation.ui.fragments.matchexpire.ui.ExpiredMatchesFragment
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesFragment

/**
 * The messages tab's view-model events: the options sheet of a row, purchase promos, the
 * fast-answer, recommended-profiles and expired-matches screens, the boost screen, the native ad, joining a
 * stream, and list refreshes. (The DialogEvents case of the R8-merged finder/BaseFinderFragmentObserver.)
 */
class DialogEventsObserver(private val dialogFragment: DialogV2Fragment) : Observer<DialogViewModel.UiEvents> {

    override fun onChanged(event: DialogViewModel.UiEvents) {
        val router: Router? = dialogFragment.activity as? Router
        when (event) {
            is DialogViewModel.UiEvents.OnOptionsEvent -> {
                val userId = event.dialog.userId
                // A chat counts as a human chat when threadType is 107 or the peer is the
                // helper user. Such chats never get the options sheet.
                val isHumanChat = event.dialog.threadType == 107 ||
                        userId == dialogFragment.dialogViewModel.dialogsBridge.helperId()
                if (isHumanChat.not()) {
                    // Hide unmatch for not mutual chat
                    val showUnmatchButton = event.dialog.isMutual ?: false
                    val args = bundleOf("showUnmatchButton" to showUnmatchButton)

                    MessagesOptionsBottomSheetDialog()
                        .apply {
                            arguments = args
                            mOnMessagesOptionsShowListener = HandleOnOptionsDialogListener(
                                fragment = dialogFragment,
                                dialog = event.dialog,
                                router = router
                            )
                        }.also { optionsBottomSheetDialog ->
                            dialogFragment.dialogViewModel.trackHelper.trackService.trackEvent(
                                "dialogDel_menu_show",
                                event.dialog.userId
                            ).enqueue(TrackingRequestCallback)
                            // The menu-show event is tracked even when the activity is not a
                            // Router and this popup is never shown.
                            router?.showPopup(optionsBottomSheetDialog)
                        }
                }
            }
            is DialogViewModel.UiEvents.ShowPromo -> {
                router?.also {
                    dialogFragment.promoFactory.showPromo(it, event.purchaseContext, "pageview_dialogs")
                }
            }
            is DialogViewModel.UiEvents.OpenFastAnswer -> {
                // Offline, only the no-connection message is shown. Online with an activity
                // that is not a Router, nothing happens.
                if (dialogFragment.dialogViewModel.isConnected()) {
                    router?.also {
                        val fragment = FastAnswerFragment().apply {
                            arguments = bundleOf(
                                "key_title" to event.data.title,
                                "key_subtitle" to event.data.description,
                                "key_hint_input_placeholder" to event.data.inputPlaceholder,
                                "key_next_url" to event.data.nextUrl,
                            )
                            onClosed = DialogsRefreshOnFastAnswerClosed(dialogFragment)
                        }
                        it.stackFragment("fast_answer", fragment, true)
                    }
                } else {
                    dialogFragment.showNoConnection()
                }
            }
            is DialogViewModel.UiEvents.OpenRecommendedProfiles -> {
                router?.also {
                    val result = RecommendedProfilesFragment().apply {
                        arguments = bundleOf(
                            "key_title" to event.data.screenTitle,
                            "key_subtitle" to event.data.screenDescription,
                            "key_hint_input_placeholder" to event.data.inputPlaceholder,
                        )
                        onClose = DialogsRefreshOnRecommendedProfilesClose(dialogFragment)
                    }
                    it.stackFragment(result)
                }
            }
            DialogViewModel.UiEvents.Refresh -> {
                dialogFragment.dialogsAdapter?.refresh()
            }
            DialogViewModel.UiEvents.OpenExpiredMatches -> {
                router?.stackFragment(
                    "ExpiredMatchesFragment",
                    ExpiredMatchesFragment(),
                    true,
                )
            }
            is DialogViewModel.UiEvents.RemoveRandomTalkTip -> {
                // currentList is copied and the edited copy is submitted as a new list. A
                // position outside 0 until size leaves the list unchanged.
                val dataSet = dialogFragment.recommendedProfilesAdapter.currentList.toMutableList()
                if (dataSet.isNotEmpty()) {
                    val size = dataSet.size
                    if (event.position in 0 until size) {
                        dataSet.removeAt(event.position)
                        dialogFragment.recommendedProfilesAdapter.submitList(dataSet)
                    }
                } else {
                    // When the list is already empty, the adapter is taken out of the concat
                    // adapter instead of being given an empty list.
                    dialogFragment.concatAdapter
                        .removeAdapter(dialogFragment.recommendedProfilesAdapter)
                }
            }
            DialogViewModel.UiEvents.OpenAdNativeScreen -> {
                // Only an activity that is a MainRouter loads the ad; otherwise the event is
                // dropped.
                (dialogFragment.activity as? MainRouter)?.loadAd(AdNativeScreen.DIALOG)
            }
            DialogViewModel.UiEvents.OpenBoostScreen -> {
                router?.stackFragment(
                    dialogFragment.dialogViewModel.dialogsBridge.createBoostFragment(),
                )
            }
            is DialogViewModel.UiEvents.JointStream -> {
                // postValue may be called off the main thread, and observers receive the value
                // on the main thread. If several values are posted before delivery, only the
                // latest arrives.
                dialogFragment.navigationViewModel.navigationLiveEvent
                    .postValue(MainNavigationEvents.LiveStream.JoinToStream(event.streamId))
            }
            else -> Unit
        }
    }
}
