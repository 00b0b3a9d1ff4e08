/*
 * Shows a stream's viewer count and the streamer's coin balance. The viewer count can carry a
 * lowercased localized title. The points view and diamond icon are optional in the layout. When
 * present, they start hidden, appear on the first bindBalance call and can be toggled later
 * through handleBalanceVisibility. Balance text goes through CounterTextBinder.
 */
package com.peltaza.app.feature.streams.utils

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.ui.CounterTextBinder
import java.util.Locale
import timber.log.Timber

@SuppressLint("SetTextI18n")
class StatisticBinder(rootView: View, private val viewersWithTitle: Boolean) {

    internal var ivDiamond = rootView.findViewById<ImageView?>(R.id.ivDiamond)
    internal val pointsView = rootView.findViewById<TextView?>(R.id.streamPoints)
    internal val viewersCount = rootView.findViewById<TextView>(R.id.streamViewers)
    private val viewersTitleStr = rootView.context.getString(R.string.stream_viewers).lowercase(
        Locale.getDefault()
    )

    /**
     * Non-null exactly when the layout has the points view, so the balance calls can use safe
     * calls without further checks.
     */
    private val counterTextBinder: CounterTextBinder?

    init {
        if (pointsView != null) {
            pointsView.visibility = View.GONE
            ivDiamond?.visibility = View.GONE
            counterTextBinder = CounterTextBinder(pointsView)
        } else {
            counterTextBinder = null
        }
    }

    fun bind(statistic: StreamInfo.Statistic) {
        Timber.d("bind() called with: statistic = $statistic")
        // A negative count is shown as zero, e.g. -3 becomes "0".
        val viewers = statistic.viewers.takeIf { it >= 0 } ?: 0
        if (viewersWithTitle) {
            viewersCount.text = "$viewers $viewersTitleStr"
        } else {
            viewersCount.text = "$viewers"
        }
    }

    fun bindBalance(streamBalance: StreamBalance) {
        Timber.d("bindBalance() called with: streamBalance = $streamBalance")
        val balance = streamBalance.streamerCoins
        // Only un-hides; a balance bind never hides the views, and it does not restore an alpha
        // set to zero by handleBalanceVisibility.
        if (pointsView?.visibility == View.GONE) {
            pointsView.visibility = View.VISIBLE
        }
        if (ivDiamond?.visibility == View.GONE) {
            ivDiamond?.visibility = View.VISIBLE
        }
        counterTextBinder?.update(balance, false)
    }

    fun handleBalanceVisibility(show: Boolean) {
        Timber.i("pointsView = $pointsView, ivDiamond = $ivDiamond")
        val visibility = if (show) View.VISIBLE else View.GONE
        pointsView?.visibility = visibility
        // Alpha is set too, so showing again after a hide makes the text fully opaque.
        pointsView?.alpha = if (show) 1f else 0f
        ivDiamond?.visibility = visibility
    }

}
