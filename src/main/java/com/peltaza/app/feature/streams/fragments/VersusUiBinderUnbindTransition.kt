/*
 * Undoes the versus layout inside the delayed transition that unbind starts. It returns the
 * guidelines and background to their full-screen values, then empties and hides each sub-binder's
 * views. The scores end at zero with round wins cleared and the round timer stopped through
 * stopRoundTimer.
 */
package com.peltaza.app.feature.streams.fragments

import android.graphics.Color
import android.view.View

import androidx.transition.TransitionSet

import com.peltaza.app.R
import com.peltaza.app.ui.gone

import timber.log.Timber

class VersusUiBinderUnbindTransition(private val binder: VersusUiBinder): (TransitionSet) -> Unit  {
    override fun invoke(it: TransitionSet) {
        // Guidelines at 100% and a top offset of zero give the stream the whole layout, undoing
        // makeVersusHalfScreen.
        binder.guideLineVertical.setGuidelinePercent(1f)
        binder.guideLineHorizontalBottom.setGuidelinePercent(1f)
        binder.guideLineHorizontalTop.setGuidelineBegin(0)
        binder.rootStreamConstraintLayout.setBackgroundColor(Color.TRANSPARENT)
        binder.versusUsersBinder.apply {
            Timber.d("unbind() called")

            (streamerImages + opponentImages).forEach {
                it.setImageResource(0)
            }
            (streamerNames + streamerCountWins + opponentNames + opponentCountWins).forEach { it.text = "" }

            // These two blocks are shown again by attachIfNeed on its next call.
            binder.rootStreamConstraintLayout.findViewById<View>(R.id.versusStreamerInfoBlock).visibility = View.GONE
            binder.rootStreamConstraintLayout.findViewById<View>(R.id.versusOpponentInfoBlock).visibility = View.GONE
        }

        binder.winnerBinder.apply {
            hideRoundWinner()
            versusDisqualificationTitle?.apply { visibility = View.GONE }
        }

        binder.infoBarBinder.apply {
            stopRoundTimer(true)
            updateScoreLeft(0)
            updateScoreRight(0)
            clearRoundWins()
            hideAllViews()
        }

        binder.roundBinder.apply {
            hideShadow()
            hideStateTitle()
            versusRoundTitle?.apply { gone() }
            versusRoundCenterIcon?.apply { gone() }
            versusStateShadow?.apply { gone() }

            // Cancels any pending round-start countdown and drops the reference.
            roundCountdownStart?.cancel()
            roundCountdownStart = null
        }
    }
}
