/*
 * Shows a collapsing-toolbar screen that pages through the info items of a feature description
 * passed in the fragment arguments, one page fragment per item, in a ViewPager2 linked to tab
 * indicators. When the view is created it sends a pageview tracking event. Each page selection,
 * toolbar navigation click and back press then sends its own event with the same screen_type
 * payload. Closing through the toolbar or the back button runs onCloseListener. An app bar offset
 * listener switches between the short and full titles as the toolbar collapses and expands.
 */
package com.peltaza.app.promo.presentation.feature_description

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOfferFeatureDescription
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.data.feature_description.FeatureDescription
import com.peltaza.app.promo.data.feature_description.map
import com.peltaza.app.ui.anko.font
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.android.ext.android.inject
import kotlin.math.abs

class PromoFeatureDescriptionFragment : Fragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    /**
     * Can be replaced by the host; the default does nothing when the activity is not a Router.
     */
    var onCloseListener: () -> Unit = {
         (activity as? Router)?.clearStackFragment()
    }

    val trackService: TrackService by inject()

    /**
     * Reads the parcelable argument and maps it again on every access, and yields null when the
     * arguments or the entry are missing.
     */
    private val featureDescription: FeatureDescription?
        get() {
            val arg: PromoOfferFeatureDescription? = arguments?.getParcelable(ARG_TAG_FEATURE_DESCRIPTION)
            return arg?.map()
        }

    companion object {
        const val ARG_TAG_FEATURE_DESCRIPTION = "ARG_TAG_FEATURE_DESCRIPTION"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_promo_feature_description, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built once and reused by every event of this view, so all of them carry the same
        // screen_type, which is null when there is no description.
        val trackMap = hashMapOf<String, String?>()
        trackMap["screen_type"] = featureDescription?.trackingKey
        trackService.trackEvent("pageview_subscriptionInfo", trackMap.toJson())
            .enqueue(TrackingRequestCallback)

        val pagesAdapter = PagesAdapter(this)

        this.viewPager = view.findViewById<ViewPager2>(R.id.viewPager)?.apply {
           orientation = ViewPager2.ORIENTATION_HORIZONTAL
        }?.apply {
            adapter = pagesAdapter
        }
        this.tabLayout = view.findViewById(R.id.tabLayout)
        this.viewPager?.offscreenPageLimit = 3

        // Pages are built only when infoItems is non-null; otherwise the adapter keeps zero pages.
        // Each item becomes its own page fragment that carries the item in its arguments.
        this.featureDescription?.infoItems?.let { items ->
            pagesAdapter.pages = items.map { item ->
                PromoFeatureDescriptionPageFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(PromoFeatureDescriptionPageFragment.ARG_TAG_DESCRIPTION_INFO, item)
                    }
                }
            }
            // Needed because the pages list is replaced after the adapter is already attached to
            // the pager.
            pagesAdapter.notifyDataSetChanged()
        }

        // Local copies of the mutable properties let the null check smart-cast them.
        val tabLayout = tabLayout
        val viewPager = viewPager
        if (tabLayout != null && viewPager != null) {
            // With autoRefresh set to true, the tabs rebuild when the adapter's data changes. The
            // empty strategy leaves the tabs without text, so they only mark the position.
            TabLayoutMediator(
                tabLayout, viewPager,true,
                TabLayoutMediator.TabConfigurationStrategy { _, _ ->  }
            ).attach()
        }
        // Posted to the view's queue so that it runs after the setup code above has finished.
        this.viewPager?.post {
            this.viewPager?.setCurrentItem(0, true)
        }
        this.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackService.trackEvent("click_subscriptionInfo_choice", trackMap.toJson())
                    .enqueue(TrackingRequestCallback)
            }
        })

        val toolbar  = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as? AppCompatActivity).apply {
            this?.setSupportActionBar(toolbar)
        }
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            trackService.trackEvent("click_subscriptionInfo_close", trackMap.toJson())
                .enqueue(TrackingRequestCallback)
            onCloseListener()
        }
        (activity as? ComponentActivity)?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner) {
                trackService.trackEvent("click_subscriptionInfo_close", trackMap.toJson())
                    .enqueue(TrackingRequestCallback)
                isEnabled = false
                onCloseListener()
            }

        val toolbarLayout = view.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        toolbarLayout.apply {
            setExpandedTitleTypeface(font(R.font.roboto_black))
            setCollapsedTitleTypeface(font(R.font.roboto_medium))
        }

        view.findViewById<AppBarLayout>(R.id.appBar).apply {
            // For example, with totalScrollRange 300, an offset of -300 gives 0, which counts as
            // collapsed and shows titleShort, while -120 gives -180, which counts as expanded and
            // shows titleFull.
            addOnOffsetChangedListener { appBarLayout, verticalOffset ->
                val seekPosition =
                    abs(verticalOffset) - appBarLayout.totalScrollRange
                // Collapsed
                if (seekPosition >= 0) {
                    toolbarLayout.title = featureDescription?.titleShort
                }
                // Expanded
                else {
                    toolbarLayout.title = featureDescription?.titleFull
                }
            }
        }

        view.findViewById<ImageView>(R.id.ivExpandedImage).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                intArrayOf(
                    Color.parseColor("#8CE830"),
                    Color.parseColor("#8CE830")
                )
            )
        }
    }

    /**
     * createFragment returns the prebuilt instance at that position rather than making a new one,
     * so pages must be filled before the pager asks for items. getItemCount keeps positions within
     * the list.
     */
    private class PagesAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        var pages = listOf<Fragment>()
        override fun getItemCount() = pages.size
        override fun createFragment(position: Int) = pages[position]
    }

}
