/*
 * Corner dialog that shows a badge's popup. It inflates the popup layout into the card and fills
 * the title, description and close label from the popup. It also draws the badge in a chip and
 * sends tracking events through TrackService. Callers set badge and userId before calling show.
 * initDialogView requires both badge and its popup to be non-null.
 */
package com.peltaza.app.badge

import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import com.peltaza.app.R
import com.peltaza.app.badge.widget.BadgeChipView
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.ui.dialogs.BaseCornerDialogFragment
import org.jetbrains.anko.dip
import org.jetbrains.anko.textSizeDimen
import org.koin.android.ext.android.inject

class BadgePopupDialog : BaseCornerDialogFragment() {
    private val trackService by inject<TrackService>()

    var badge: Badge? = null
    /**
     * Sent with every tracking event. It stays -1 unless the caller assigns it.
     */
    var userId: Long = -1

    // Closes the dialog when the badge has no popup content to show
    fun checkBadgeArgument() {
        if (badge?.popup == null) {
            // An exception from dismiss is logged instead of being rethrown.
            runCatching { dismiss() }.onFailure { AnalyticsLogger.logException(it) }
        }
    }

    override fun initDialogView(view: CardView) {
        layoutInflater.inflate(R.layout.popup_badge_dialog, view, true)

        val badgePopupChip = view.findViewById<BadgeChipView>(R.id.badgePopupChip).also { view->
            view.titleView.textSizeDimen = R.dimen.size17sp
            // The chip icon keeps its natural width, with the height fixed at 12dp.
            view.imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, view.context.dip(12))
        }
        val avatarPopupTitle = view.findViewById<TextView>(R.id.badgePopupTitle)
        val avatarPopupDescription = view.findViewById<TextView>(R.id.badgePopupDescription)
        val avatarPopupCloseBtn = view.findViewById<TextView>(R.id.badgePopupCloseBtn)
        val currentBadge = requireNotNull(badge)
        val popup = requireNotNull(currentBadge.popup)
        avatarPopupTitle.text = popup.title
        avatarPopupDescription.text = popup.description
        avatarPopupCloseBtn.text = popup.btnClose

        badgePopupChip.show(currentBadge, null)
        avatarPopupCloseBtn.setOnClickListener {
            // The close tap is tracked as the badge's click key plus _gotIt, before the dialog is
            // dismissed.
            trackService.trackEvent(currentBadge.clickTrackKey + "_gotIt", userId).enqueue(TrackingRequestCallback)
            dismiss()
        }

        currentBadge.pageViewTrack?.let {
            trackService.trackEvent(it, userId).enqueue(TrackingRequestCallback)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // This check runs after super.show, so a badge without a popup is dismissed right after
        // being shown.
        checkBadgeArgument()
    }
}
