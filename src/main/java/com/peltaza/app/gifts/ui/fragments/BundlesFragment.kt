/*
 * Shows the bundles for one bundle source in a vertical list or a two-column grid, as the config
 * argument sets. A first tap on a bundle selects it and a tap on the bundle already selected
 * starts a purchase. onCreateView picks the gifts view model from the source argument, so the
 * tracking methods depend on it having run first. Each tracking event joins the gifts view model's
 * data with the key of the selected bundle, read from the repository on the IO dispatcher.
 */
package com.peltaza.app.gifts.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.fragment.TrackFromOutsideFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.BundlesState
import com.peltaza.app.gifts.ui.BundlesUIConfig
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.gifts.ui.adapter.BundleAdapterDelegate
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named

class BundlesFragment : Fragment(), TrackFromOutsideFragment {

    /**
     * Assigned only in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var giftsViewModel: GiftsViewModel

    private val bundlesViewModel by sharedViewModel<BundlesViewModel>()
    private val trackService: TrackService by inject()

    private val adapter = DelegateAdapter<StreamBundle>(BundleAdapterDelegate.BUNDLE_DIFF)

    /**
     * Passed as the context argument of both trackEventAndCtx calls below.
     */
    var contextFoTrack: String = ""

    var config: BundlesUIConfig?
        get() = arguments?.getParcelable("config")
        set(value) {
            // An existing arguments bundle is changed in place, so only a new bundle needs
            // attaching, and Fragment rejects new arguments once its state is saved.
            val args = (arguments ?: Bundle()).apply { putParcelable("config", value) }
            if (!isStateSaved) {
                arguments = args
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()

        val source: StreamGiftSource? = arguments?.get("arg.source") as? StreamGiftSource
        // Sources with ordinals 2..5 share the profile-scoped gifts view model, all others the streams one
        giftsViewModel = when (source?.ordinal) {
            2, 3, 4, 5 -> getSharedViewModel(named("profile"))
            else -> getSharedViewModel(named("streams"))
        }

        val content = RecyclerView(ctx).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // requireNotNull throws if no config was set before the view is created.
            layoutManager = requireNotNull(config).let { cfg ->
                if (cfg.showAsList) {
                    LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
                } else {
                    GridLayoutManager(ctx, 2, GridLayoutManager.VERTICAL, false)
                }
            }
            // Turns 4dp into pixels using the activity's display density.
            addItemDecoration(MarginItemDecoration(requireActivity().dip(4)))
            val bundleSource: StreamBundleSource = config!!.bundleSource
            // The click handler reads bundle.selected before any state changes: an unselected
            // bundle is shown as selected at once through the live data, and its selection is
            // stored on IO, while a selected bundle goes straight to makePurchase.
            this@BundlesFragment.adapter.addDelegate(
                BundleAdapterDelegate(config!!) { bundle ->
                    bundlesViewModel.apply {
                        if (!bundle.selected) {
                            bundlesStateLiveData.value = BundlesState.SelectedBundle(bundle)
                            viewModelScope.launch(IO) {
                                selectBundle(bundle)
                            }
                        } else {
                            makePurchase(bundle, bundleSource, false)
                        }
                    }
                    // Example: if trackKey() returns "k", a first tap logs "click_k_choice" and a
                    // tap on the selected bundle logs "click_k_doubleTap_continue".
                    val action = if (bundle.selected) {
                        "${bundleSource.trackKey()}_doubleTap_continue"
                    } else {
                        "${bundleSource.trackKey()}_choice"
                    }
                    trackMePlease("click_$action")
                }
            )
            adapter = this@BundlesFragment.adapter
            isNestedScrollingEnabled = true
        }

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed; each new
        // list is diffed with BUNDLE_DIFF.
        bundlesViewModel.bundlesFromSource(config!!.bundleSource)
            .observe(viewLifecycleOwner) { bundles ->
                adapter.submitList(bundles)
            }

        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "BundlesFragment")
    }

    override fun trackPageView() {
        // Waits until the fragment is resumed. runCatching only catches errors thrown in this
        // block, not those inside the coroutine that trackMePlease starts.
        lifecycleScope.launchWhenResumed {
            runCatching {
                trackMePlease("pageview_${config?.bundleSource?.trackKey()}")

                // Adding the map puts page_num 0 on top of the gifts data, replacing any page_num
                // already there.
                val context = giftsViewModel.dataToTrack() + mapOf(
                    "page_num" to 0
                )
                trackService.trackEventAndCtx(
                    "pageview_LiveStreamViewerGifts",
                    context.toJson(),
                    config?.userId,
                    contextFoTrack
                ).enqueue(TrackingRequestCallback)
            }.onFailure(AnalyticsLogger::logException)
        }
    }

    private fun trackMePlease(action: String) {
        // Runs on IO because it makes a database query through the dao.
        lifecycleScope.launch(IO) {
            val item =
                bundlesViewModel.repository.dao.loadSelectedBundle(
                    config?.bundleSource ?: StreamBundleSource.GIFTS
                )
            var data = giftsViewModel.dataToTrack()
            // If no bundle is selected, bundle_key is sent as null.
            data += mapOf(
                "bundle_key" to item?.key,
            )
            trackService.trackEventAndCtx(
                action,
                data.toJson(),
                config?.userId,
                contextFoTrack
            ).enqueue(TrackingRequestCallback)
        }
    }
}
