/*
 * Shows offer details on a collapsing-toolbar screen, with one tab page per offer passed in the
 * arguments. The offers are turned lazily into PromoInfo pages, where each feature section becomes
 * an optional header row followed by one feature row per entry. onViewCreated wires the toolbar
 * and back press to onCloseListener. It then creates one PromoInfoPageFragment per page of
 * infoFeatures, passing the page under ARG_TAG_INFO, and links the tabs to the ViewPager2.
 */
package com.peltaza.app.promo.presentation.info

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOfferInfo
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.data.PromoInfo
import com.peltaza.app.ui.adapters.SimplePagerAdapter
import com.peltaza.app.ui.anko.font
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.jetbrains.anko.support.v4.withArguments

class PromoInfoFragment : Fragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null

    /**
     * Built on first access from ARG_TAG_OFFER_INFO. Missing arguments give an empty offer list
     * and so a PromoInfo with no pages.
     */
    private val infoFeatures: PromoInfo by lazy {
        val tabOffers = arguments?.getParcelableArrayList<PromoOfferInfo>(ARG_TAG_OFFER_INFO)
            ?: arrayListOf()

        val pageInfoList = tabOffers.map { promoOfferInfo ->
            val listItems = arrayListOf<PromoInfo.PageInfo.ListItem>()

            promoOfferInfo.features?.forEach { section ->
                val title = section.title
                val description = section.description

                // A header is added only if the section has a title or a description. For example,
                // a section with only a description yields a header whose title is an empty
                // string.
                if (!title.isNullOrEmpty() || !description.isNullOrEmpty()) {
                    listItems.add(
                        PromoInfo.PageInfo.ListItem.Header(
                            title = section.title ?: "",
                            description = description
                        )
                    )
                }

                // Each entry's icon and background come from EndlessFeatures by entry type. A null
                // title or description becomes an empty string, while a null count label is passed
                // on as null.
                section.list?.forEach { info ->
                    val icon = EndlessFeatures.getFeatureIcon(info.type)
                    val iconBackground = EndlessFeatures.getFeatureBackground(info.type)
                    listItems.add(
                        PromoInfo.PageInfo.ListItem.Feature(
                            icon,
                            iconBackground,
                            info.title ?: "",
                            info.desc ?: "",
                            info.countLabel
                        )
                    )
                }
            }

            // An offer without content gives a page with an empty title and an empty price period.
            PromoInfo.PageInfo(
                promoOfferInfo.content?.title ?: "",
                promoOfferInfo.content?.pricePeriod ?: "",
                listItems
            )
        }
        PromoInfo(pageInfoList)
    }

    /**
     * By default this clears the fragment stack when the host activity is a Router and does
     * nothing otherwise. Because it is a var, it can be replaced before the view is shown.
     */
    var onCloseListener: () -> Unit = {
        (activity as? Router)?.run {
            clearStackFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_promo_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // If the activity is not an AppCompatActivity, the toolbar is not set as the action bar
        // and the up button is not enabled.
        val appCompatActivity = (activity as? AppCompatActivity).apply {
            this?.setSupportActionBar(toolbar)
        }
        appCompatActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener {
            onCloseListener()
        }

        // The callback is tied to the view lifecycle, so it is removed with the view. It disables
        // itself before closing, so later back presses pass to other handlers.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            isEnabled = false
            onCloseListener()
        }

        val appBarLayout: CollapsingToolbarLayout = view.findViewById(R.id.toolbar_layout)
        appBarLayout.setExpandedTitleTypeface(appBarLayout.font(R.font.roboto_black))
        appBarLayout.setCollapsedTitleTypeface(appBarLayout.font(R.font.roboto_medium))

        val ivExpandedImage: ImageView = view.findViewById(R.id.ivExpandedImage)
        // Both gradient stops use the same color, so the background is a solid fill.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            intArrayOf(Color.parseColor("#99F72D"), Color.parseColor("#99F72D"))
        )
        ivExpandedImage.background = drawable

        val adapter = SimplePagerAdapter<PromoInfoPageFragment>(this)

        viewPager = view.findViewById(R.id.viewPager)
        viewPager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager?.adapter = adapter

        tabLayout = view.findViewById(R.id.tabLayout)

        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager?.offscreenPageLimit = 3

        val list = infoFeatures.infoTabs?.map {
            PromoInfoPageFragment().apply {
                withArguments(ARG_TAG_INFO to it)
            }
        }
        // When infoTabs is null, the adapter keeps its existing pages and no change is notified.
        if (list != null) {
            adapter.pages = list
            adapter.notifyDataSetChanged()
        }

        // Local copies let the nullable properties be smart-cast to non-null for the mediator.
        val tabLayout = tabLayout
        val viewPager = viewPager
        if (tabLayout != null && viewPager != null) {
            // The true argument re-syncs tabs when the adapter changes. The empty configuration
            // lambda leaves tab text and icons unset.
            TabLayoutMediator(
                tabLayout,
                viewPager,
                true
            ) { tab, position -> }.attach()
        }

        // Posted so it runs after the pager has created its inner RecyclerView as its first child.
        // The isAdded check skips the change if the fragment was detached in the meantime.
        viewPager?.post {
            if (isAdded) {
                viewPager?.getChildAt(0)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }
    }

    companion object {

        private const val ARG_TAG_OFFER_INFO = "ARG_TAG_OFFER_INFO"
        private const val ARG_TAG_INFO = "ARG_TAG_INFO"
    }
}
