/*
 * Shows the current user's level statistics: a header with name, avatar, level badge and EXP
 * progress bar, above a RecyclerView whose rows are drawn by a delegate adapter. When the view is
 * created, it registers the row delegates, shows one skeleton row, asks the shared view model to
 * load data, and then collects three view-model flows on the view lifecycle: list rows, header
 * data and UI state. Claim clicks from the claim rows go to the view model. When asked, they also
 * preload a rewarded video through the view model's bridge, with this fragment as the listener.
 */
package com.peltaza.app.streamlevelsystem.me

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import com.peltaza.app.R
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelAdapterListener
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelBadgeDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelClaimDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelDiffCallback
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelDividerDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelGiftsDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelGiftsRewardDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelHeaderViewBinder
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelRechargeDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelSkeletonDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelSkinDelegate
import com.peltaza.app.streamlevelsystem.me.adapter.MeLevelTitleDelegate
import com.peltaza.app.streamlevelsystem.me.entity.BaseMeLevelEntity
import com.peltaza.app.streamlevelsystem.me.entity.SkeletonMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.widget.useravatars.delegates.LevelUserAvatarDelegateImpl
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MeLevelStatisticFragment : Fragment(), MeLevelAdapterListener, AdsLoadControllerRewardedListener {

    companion object
    /**
     * Called from onDestroy before super runs; when left null, closing triggers nothing extra.
     */
    var onClose: (() -> Unit)? = null
    /**
     * sharedViewModel takes the instance from the hosting activity, so other fragments of that
     * activity see the same loading and UI state.
     */
    val viewModel: MeLevelStatisticViewModel by sharedViewModel()
    private val trackService: TrackService by inject()
    private val meLevelStatisticAdapter = DelegateAdapter<BaseMeLevelEntity>(MeLevelDiffCallback)

    /**
     * The trailing Unit fixes the lambda's return type whatever activity?.let yields; when the
     * fragment is detached, neither the tracking event nor the navigation happens.
     */
    private val vipInfoClickListener = {
        activity?.let {
            trackService.trackEvent("click_stream_viewer_VIPstatus_learn_more").enqueue(TrackingRequestCallback)
            viewModel.bridge.openVipInfoFragment(it)
        }
        Unit
    }

    /**
     * The claim is always forwarded; the rewarded-video preload happens only when loadAd is true
     * and an activity is attached.
     */
    override fun claim(achieveId: Long, loadAd: Boolean) {
        viewModel.claimAchieve(achieveId)

        if (loadAd) {
            activity?.let {
                viewModel.bridge.preloadRewardedVideo(it, this)
            }
        }
    }

    override fun getEnterTransition(): Any? {
        // A missing context falls back to 0, the left-to-right direction, so END becomes RIGHT
        // there and LEFT in right-to-left layouts, making the screen slide in from the trailing
        // edge.
        val coc = context?.resources?.configuration?.layoutDirection ?: 0
        return Slide(Gravity.getAbsoluteGravity(Gravity.END, coc)).also {
            // The slide is limited to this fragment's root view when one exists; before
            // onCreateView the view is null and no target is added.
            view?.let { view -> it.addTarget(view) }
        }
    }

    /**
     * Uses the same trailing-edge slide, so the screen leaves toward the edge it came from.
     */
    override fun getReturnTransition(): Any? {
        val coc = context?.resources?.configuration?.layoutDirection ?: 0
        return Slide(Gravity.getAbsoluteGravity(Gravity.END, coc)).also {
            view?.let { view -> it.addTarget(view) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_me_level_statistic, container, false)

    override fun onDestroy() {
        onClose?.invoke()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = MeLevelHeaderViewBinder(view)
        with(meLevelStatisticAdapter) {
            addDelegate(MeLevelTitleDelegate())
            addDelegate(MeLevelDividerDelegate())
            addDelegate(MeLevelClaimDelegate(this@MeLevelStatisticFragment))
            addDelegate(MeLevelGiftsRewardDelegate())
            addDelegate(MeLevelBadgeDelegate())
            addDelegate(MeLevelSkinDelegate())
            addDelegate(MeLevelGiftsDelegate())
            addDelegate(MeLevelSkeletonDelegate())
            addDelegate(MeLevelRechargeDelegate(vipInfoClickListener))
        }
        with(view.findViewById<RecyclerView>(R.id.me_level_statistic_recycler_view)) {
            val layoutMngr = LinearLayoutManager(this@MeLevelStatisticFragment.context)
            // The back button defers to the activity's back handling instead of removing the
            // fragment itself.
            view.findViewById<ImageButton>(R.id.me_level_back).onSingleClick {
                activity?.onBackPressed()
            }
            // Without an item animator, swapping the skeleton row for real rows or resubmitting
            // lists does not animate or flash.
            itemAnimator = null
            layoutManager = layoutMngr
            adapter = meLevelStatisticAdapter
        }
        viewModel.loadMeLevelStatistic(true)
        // The skeleton row stays visible until levelStatisticData emits a non-null list.
        meLevelStatisticAdapter.submitList(listOf(SkeletonMeLevelEntity()))

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops work for an older emission when a newer one arrives; null lists
            // are skipped, leaving the current rows in place.
            viewModel.levelStatisticData.collectLatest { meLevelStatisticData ->
                meLevelStatisticData?.let {
                    meLevelStatisticAdapter.submitList(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.levelHeaderStatisticData.collectLatest {
                it?.let {
                    viewBinding.nameView.text = it.name
                    // A new avatar delegate is created and attached on every header emission.
                    LevelUserAvatarDelegateImpl().apply {
                        viewBinding.avatarView.attachDelegate(this)
                    }

                    viewBinding.avatarView.loadAvatar(
                        it.avatarUrl,
                        "levelFrameUrl" to it.levelConfig.levelFrameSrc
                    )

                    viewBinding.badgeView.updateLevelConfiguration(
                        it.levelConfig.toLevelConfig()
                    )

                    // Any running progress animation is cancelled before max changes, so an old
                    // animation cannot keep moving the bar against the new scale.
                    viewBinding.progressAnim?.cancel()
                    viewBinding.progressView.max = it.maxProgress

                    // For example, level 10 with maxLevel 10 shows the max-level text and animates
                    // the bar to full; level 4 with currentProgress 350 and maxProgress 1000
                    // animates to 350 and shows "350 / 1000 EXP".
                    if (it.level >= it.maxLevel) {
                        // max level
                        viewBinding.progressTextView.text =
                            viewBinding.itemView.context.getString(R.string.ls_level_system_max_level)
                        viewBinding.animateUpdateLevelProgress(it.maxProgress)
                    } else {
                        val currentProgress = it.currentProgress
                        val currentLevelProgress = it.maxProgress

                        viewBinding.animateUpdateLevelProgress(currentProgress)
                        viewBinding.progressTextView.text = "$currentProgress / $currentLevelProgress EXP"
                    }
                }
            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.levelStatisticUiState.collectLatest {
                // Only the PreloadRewardedVideo state triggers work here; every other state is
                // ignored.
                if (it is LevelStatisticUiState.PreloadRewardedVideo) {
                    activity?.let { ctx ->
                        viewModel.bridge.preloadRewardedVideo(ctx, this@MeLevelStatisticFragment)
                    }
                }
            }
        }
        // The page-view event is sent each time the view is created, not once per fragment.
        trackService.trackEvent("pageview_stream_viewer_levels").enqueue(TrackingRequestCallback)
    }

    /**
     * Shows the "no ads" toast only when toastOrStart is true; when it is false, nothing happens.
     */
    override fun watchAd(achieveId: Long, toastOrStart: Boolean) {
        if (toastOrStart) {
            Toast.makeText(context, getString(R.string.no_ads), Toast.LENGTH_LONG).show()
        }
    }
}
