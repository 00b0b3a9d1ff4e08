/*
 * Holds nullable references to the round-winner views so other code can fill them in and reach
 * them through one object. Hiding the winner only collapses the container, and does nothing while
 * the container is unset.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import nl.dionsegijn.konfetti.KonfettiView

class VersusWinnerBinder(val context: Context) {

    var tvVersusWinner: TextView? = null
    var ivVersusRoundWinner: ImageView? = null
    var konfettiView: KonfettiView? = null
    var winnerContainer: ViewGroup? = null
    var versusDisqualificationTitle: View? = null

    fun hideRoundWinner() {
        winnerContainer?.visibility = View.GONE
    }
}
