/*
 * Rearranges the viewer's bottom area when chat input focus changes, hiding reactions, gifts and
 * side widgets while typing and restoring them afterwards. Container constraints are edited on a
 * cloned ConstraintSet and applied once, while guidelines, alpha and binders change directly.
 * Versus mode adds its own shadow, guideline and gift-button handling; outside versus the gift bar
 * and live talk binder follow focus.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline

import com.peltaza.app.R
import com.peltaza.app.feature.streams.widget.NoFocusHorizontalScrollView

import timber.log.Timber

class ChatInputFocusAction(
    private val streamInputContainer: ConstraintLayout,
    private val fragment: StreamViewerFragment,
    private val commentsTop: Guideline,
    private val streamViewerInputContainer: NoFocusHorizontalScrollView

) : (Boolean) -> Unit {

    override fun invoke(isFocused: Boolean) {
        Timber.i("initChatInput() called with: hasFocus = $isFocused")

        // Cloning captures the current constraints, so the edits below stay pending until applyTo.
        val cs = ConstraintSet()
        cs.clone(streamInputContainer)
        // Focus hides the reactions list, the gift button and, when paused, the paused overlay;
        // losing focus shows them.
        val replaceVisibility = if (isFocused) View.GONE else View.VISIBLE
        cs.get(R.id.reactionsList).propertySet.visibility = replaceVisibility
        cs.get(R.id.streamGiftBtn).propertySet.visibility = replaceVisibility
        if (fragment.streamPaused) fragment.pausedContainer.visibility =
            replaceVisibility
        val streamRoot = fragment.streamRoot
        val commentsList: View =
            streamRoot.findViewById(R.id.streamCommentsList)
        if (fragment.viewModel.versusInteractor.isVersusActive) {

            if (isFocused) {
                fragment.versusUiBinder.roundBinder.showShadow()
            } else {
                fragment.versusUiBinder.roundBinder.hideShadow()
            }

            // While typing in versus, comments dim to 0.65 alpha, the versus bottom guideline
            // moves to 85% and the comments top guideline to 25% of the parent.
            if (isFocused) {
                commentsList.alpha = 0.65f
                fragment.versusUiBinder.guideLineHorizontalBottom.setGuidelinePercent(
                    0.85f
                )

                commentsTop.setGuidelinePercent(
                    0.25f
                )

                fragment.versusGiftButtonsBinder.hideButtons()
            } else  {
                fragment.versusUiBinder.makeVersusHalfScreen()
                fragment.showVersusButtons()
            }
        }


        if (isFocused) {

            fragment.freeGiftBinder?.hide()
            fragment.rewardedVideoBinder.hide()
            fragment.iceBreakersBinder.hide()

            // Ending the input at the parent edge lets it take the width the hidden reactions list
            // gave up.
            cs.connect(
                R.id.streamChatInput,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
        } else {
            // These run with or without versus, so losing focus always restores full alpha and
            // puts the comments top guideline at 0.6.
            commentsList.alpha = 1f

            fragment.showVersusButtons()

            commentsTop.setGuidelinePercent(0.6f)

            fragment.showIceBreakersIfCan()
            fragment.visibleRightBottomCornerElements()

            cs.connect(
                R.id.streamChatInput,
                ConstraintSet.END,
                R.id.reactionsList,
                ConstraintSet.START
            )

            // A negative velocity flings the horizontal container back toward its start.
            streamViewerInputContainer.fling(-200)
        }

        cs.applyTo(streamInputContainer)

        if (fragment.viewModel.versusInteractor.isVersusActive.not()) {
            if (isFocused) {
                fragment.giftBarBinder.hide()
            } else {
                fragment.giftBarBinder.show()
            }

            fragment.liveTalkBinder.onKeyboardVisibilityEvent(isFocused)
        }
    }
}
