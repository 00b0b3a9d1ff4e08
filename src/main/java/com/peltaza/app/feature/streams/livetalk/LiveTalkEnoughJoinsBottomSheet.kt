/*
 * Shows a bottom sheet that offers coin bundles when a viewer's live talk joins run out or a talk
 * limit can be extended. The title and description come from the fragment arguments freeJoins and
 * source, which are read lazily. A child BundlesFragment is configured with that same source. Both
 * view models come from the host activity's scope, so they outlive the sheet. Clicking the action
 * button starts a purchase for the selected bundle, closes the sheet and records a tracking event.
 */
package com.peltaza.app.feature.streams.livetalk

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.ui.BundlesUIConfig
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LiveTalkEnoughJoinsBottomSheet : BaseBottomSheetDialog() {

    val viewModel: LiveStreamViewModel by sharedViewModel()

    override val darkModeSupport: Boolean = true

    @SuppressLint("InflateParams")
    override fun createContentView(): View {
        val contentView = layoutInflater.inflate(R.layout.stream_bundles_live_talk_sheet, null, false)

        val title: String
        val description: String
        // Only LIVE_TALK_EXTEND gets the extend texts; any other source, including the default,
        // gets the not-enough-coins texts formatted with freeJoins.
        if (bundleSource == StreamBundleSource.LIVE_TALK_EXTEND) {
            title = getString(R.string.stream_talk_limit_extend_title)
            description = getString(R.string.stream_talk_limit_extend_description)
        } else {
            title = getString(R.string.stream_talks_not_enough_coins_title, freeJoins)
            description = getString(R.string.stream_talks_not_enough_coins_description, freeJoins)
        }

        contentView.findViewById<TextView>(R.id.tvTitle).text = title
        contentView.findViewById<TextView>(R.id.tvDesc).text = description
        contentView.findViewById<Button>(R.id.action).text = getString(R.string.common_get_coins, freeJoins)

        return contentView
    }

    private val bundlesViewModel: BundlesViewModel by sharedViewModel()

    val freeJoins by lazy {
        // If arguments exist but lack the key, getInt returns 0, so the default of 10 applies only
        // when arguments are null.
        arguments?.getInt("freeJoins") ?: 10
    }

    val bundleSource by lazy {
        // A missing key yields ordinal 0, and an ordinal outside the enum's range throws from the
        // values() lookup.
        arguments?.getInt("source")?.let { StreamBundleSource.values()[it] } ?: StreamBundleSource.LIVE_TALK
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val additionalFragment = BundlesFragment()
        val bundlesUIConfig = BundlesUIConfig(
            bundleSource,
            false,
            false,
            R.plurals.coins_count,
            R.drawable.ic_coin,
            false,
            false,
            false,
            viewModel.getStreamerAsSimple()?.id ?: -1
        )
        additionalFragment.config = bundlesUIConfig
        childFragmentManager.beginTransaction().replace(
            R.id.streamInfoSheet_additionalContainer,
            additionalFragment,
            null
        ).commit()

        // The no-op observer keeps the LiveData active for the view's lifetime, and its values are
        // not read here.
        bundlesViewModel.bundlesFromSource(bundleSource).observe(viewLifecycleOwner, { })


        val action = view.findViewById<Button>(R.id.action)
        action.onSingleClick {
            bundlesViewModel.makePurchaseForSelected(bundlesUIConfig.bundleSource)
            dismissAllowingStateLoss()
            viewModel.trackingHelper.trackClickWithData("LiveStreamViewerTalksLimit_getCoins")
        }
    }

}
