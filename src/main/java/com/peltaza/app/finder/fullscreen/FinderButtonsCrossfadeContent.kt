/*
 * Shows the finder's action buttons in Compose and fades them in or out according to the visible
 * flag of the state that the view model's buttons interactor emits. A tap is logged to analytics
 * and locks the full-photo view. It then starts a coroutine on the fragment's lifecycle scope that
 * acts on the button type: major crush uses the current card's user, while likes and skip go
 * through the scrollable finder view manager. onInside locks the photo view and shows the matching
 * action state on the top card. onOutside unlocks it and prepares the top card to appear. The
 * class keeps no state of its own; everything it reads or changes belongs to the fragment and its
 * view model.
 */
package com.peltaza.app.finder.fullscreen

import androidx.compose.animation.Crossfade
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.finder.FinderButtonsState
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.entity.FinderButton
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.finder.widget.FinderButtons
import kotlinx.coroutines.launch
import com.peltaza.app.profile.data.local.ProfileButtonType
import timber.log.Timber

/**
 * Used as a composable through operator invoke, so callers write
 * FinderButtonsCrossfadeContent(fragment)().
 */
class FinderButtonsCrossfadeContent(private val fragment: FinderScrollableCardsFragment) {

    @Composable
    operator fun invoke() {
        // Until the LiveData emits, this hidden state with an empty list is used, so nothing is
        // drawn at first.
        val userCardState by fragment.viewModel.buttonsInteractor.buttonEmitter.observeAsState(
            FinderButtonsState(visible = false, list = listOf())
        )

        // This runs on every recomposition, not only when the state changes.
        Timber.d("Content() called ${userCardState}")
        // Only the Boolean is the crossfade key, so changes to the list or userShort while the
        // buttons are visible recompose the buttons without a fade. Hiding fades to empty content.
        Crossfade(targetState = userCardState.visible) { fadeIn ->
            if (fadeIn)
                // A null userShort is treated as false.
                FinderButtons(
                    userShort = userCardState.userShort ?: false,
                    buttons = userCardState.list,
                    onClick = { finderButton: FinderButton ->
                        val btnName = "FinderBtn_${finderButton.buttonName}"

                        try {
                            // When the logger is null nothing is tracked. Any Throwable is caught
                            // so that the lock and the action below still run.
                            AnalyticsLogger.logger?.trackClick(btnName)
                        }catch (e : Throwable){
                            // analytics errors are ignored
                        }

                        fragment.lockFullPhotoView(true)

                        when (val type = finderButton.type) {
                            // If the current card or its userCard is null, nothing happens.
                            ProfileButtonType.MAJOR_CRUSH -> {
                                fragment.lifecycleScope.launch {
                                    fragment.viewModel.getCurrentCard()?.userCard()?.let { user ->
                                        fragment.onMajorCrush(user)
                                    }
                                }
                            }

                            // Both like types share this path, and the type is passed in
                            // FinderSimpleLike together with the string "click".
                            ProfileButtonType.LIKE1,
                            ProfileButtonType.LIKE2 -> {
                                fragment.lifecycleScope.launch {
                                    fragment.scrollableFinderViewManager?.performLikeSync(
                                        FinderViewModel.FinderLikeConfig.FinderSimpleLike("click", type)
                                    )
                                }
                            }

                            ProfileButtonType.SKIP -> {
                                fragment.lifecycleScope.launch {
                                    // onlyAnimate = false is passed, rather than an animation-only
                                    // skip.
                                    fragment.scrollableFinderViewManager?.performSkipSync(onlyAnimate = false)
                                }
                            }
                            // For a null type, the click is still logged and the photo view is
                            // still locked, but no action follows.
                            null -> Unit
                        }
                    },
                    onInside = { finderButton: FinderButton ->
                        fragment.lockFullPhotoView(true)
                        val type = when (finderButton.type) {
                            // Maps each button type to the card's action type. A null type becomes
                            // NONE, which is still sent to the top card.
                            ProfileButtonType.SKIP -> ScrollableUserCardView.ActionType.SKIP
                            ProfileButtonType.LIKE1 -> ScrollableUserCardView.ActionType.LIKE
                            ProfileButtonType.LIKE2 -> ScrollableUserCardView.ActionType.LIKE2
                            ProfileButtonType.MAJOR_CRUSH -> ScrollableUserCardView.ActionType.CRUSH
                            null -> ScrollableUserCardView.ActionType.NONE
                        }
                        fragment.getTopUserCardView()?.updateUserActionState(
                            ScrollableUserCardView.UserActionState.OnActionStateAppear(
                                type,
                            )
                        )
                    },
                    onOutside = {
                        fragment.lockFullPhotoView(false)
                        fragment.scrollableFinderViewManager?.getTopScrollableCardView()?.prepareToAppear()
                    }
                )
        }
    }
}

/**
 * The finder's action buttons for the cards fragment.
 */
@Composable
fun FinderButtonsContent(finderFragment: FinderScrollableCardsFragment) {
    // A new instance is made on each recomposition; it holds only the fragment reference, so
    // nothing is lost.
    FinderButtonsCrossfadeContent(finderFragment)()
}
