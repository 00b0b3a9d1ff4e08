/*
 * Shows a swipeable set of premium feature pages read from fragment arguments, with a page
 * indicator, a back button and an overlay container for a success screen. onViewCreated gives the
 * presenter its router, view, listeners and open-from-limit flag, builds one page fragment per
 * feature, and sends them through the presenter into showPages. showPages fills the adapter and
 * jumps to the preselected feature. Both the back button and the system back press go to
 * presenter.onCloseClick. onShowSuccessState puts a success fragment into the overlay, passing it
 * the features, the listener and the optional button configuration.
 */
package com.peltaza.app.presentation.ui.fragments.store.feature

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velnetia.repeatcircleindicator.RepeatCircleIndicator
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.coroutines.attachCoroutineScope
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.onSingleClick
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject

class PremiumStoreFeatureFragment : Fragment(), PremiumStoreFeatureView {
    val presenter: PremiumStoreFeaturePresenter by inject()
    /**
     * Starts empty; pages arrive only through showPages, so the pager shows nothing until
     * onViewCreated has run.
     */
    val pageAdapter by lazy { FeaturePageAdapter(arrayListOf(), childFragmentManager) }
    /**
     * Missing arguments give an empty feature list, a null selection and a false limit flag rather
     * than failing.
     */
    private val features by lazy { arguments?.getParcelableArrayList<PremiumStoreResponse.PremiumFeature>("ARG_TAG_FEATURES") ?: arrayListOf() }
    private val selectedFeature by lazy { arguments?.getParcelable<PremiumStoreResponse.PremiumFeature>("ARG_TAG_SELECTED_FEATURE") }
    private val isLimit by lazy { arguments?.getBoolean("ARG_TAG_IS_OPEN_FROM_LIMIT") ?: false }
    private val buttonsConfig by lazy { arguments?.getParcelable<PremiumStoreSuccessStateFragment.ButtonsConfig>("ARG_TAG_CONGRATULATION_SCREE_BUTTONS_CONFIG") }
    lateinit var viewPager: ViewPager
    lateinit var repeatCircleIndicator: RepeatCircleIndicator
    lateinit var fragmentContainer: ViewGroup
    /**
     * Read only once, in onViewCreated, so it must be assigned before the view is created; later
     * assignments never reach the presenter.
     */
    var onSuccessPurchaseListener: () -> Unit = {}
    var congratulationListener: PremiumStoreSuccessStateFragment.Listener? = null

    private val onBackPressed = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabling first means later back presses are no longer caught by this callback and
            // fall through to the dispatcher's other handlers.
            isEnabled = false
            presenter.onCloseClick()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UI {
            frameLayout {
                backgroundColor = colorRes(R.color.white)
                // A clickable root consumes touches, so they do not reach views underneath this
                // fragment.
                isClickable = true
                isFocusable = true

                viewPager = viewPager {
                    // FragmentStatePagerAdapter adds its page fragments to the pager's container
                    // id, so the pager needs a real id.
                    id = View.generateViewId()
                    adapter = pageAdapter
                    // Keeps one page on each side of the current page alive.
                    offscreenPageLimit = 1
                }.also {
                    it.lparams(
                            width = MATCH_PARENT,
                            height = MATCH_PARENT
                    )
                }

                repeatCircleIndicator = ankoView({ RepeatCircleIndicator(it) }, theme = 0) {
                    gravity = Gravity.CENTER
                    orientation = LinearLayout.HORIZONTAL
                    configureIndicator(dip(8), dip(8), dip(6))
                    mIndicatorBackgroundResId = R.drawable.bg_indicator_login_select
                    mIndicatorUnselectedBackgroundResId = R.drawable.bg_indicator_login_unselect
                    checkIndicatorConfig(context)
                    setAnimator(R.anim.anim_circle_indicator)
                }.lparams(
                        height = dip(16)
                ) {
                    topMargin = dip(28)
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }

                imageView {
                    tag = "ibBack"
                    imageResource = R.drawable.ic_arrow_back_black_24dp
                    backgroundResource = R.drawable.ripple_effect_circle_light
                    isClickable = true
                    isFocusable = true
                    dip(8).let {
                        setPadding(it, it, it, it)
                    }

                    onSingleClick {
                        presenter.onCloseClick()
                    }
                }.lparams {
                    topMargin = dip(16)
                    horizontalMargin = dip(8)
                    gravity = Gravity.TOP or Gravity.START
                }

                // Added last, so it is drawn above the pager, indicator and back button; its
                // generated id is the target of the success-screen transaction.
                fragmentContainer = frameLayout {
                    id = View.generateViewId()
                }.lparams(
                        width = MATCH_PARENT,
                        height = MATCH_PARENT
                )
            }
        }.view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onShowSuccessState(features: ArrayList<PremiumStoreSuccessStateFragment.Feature>, listener: PremiumStoreSuccessStateFragment.Listener) {
        // Reads the lazy value once, so the null check below and the value put into the bundle
        // come from the same read.
        val buttonsConfig = buttonsConfig
        val fragment = PremiumStoreSuccessStateFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("ARG_TAG_FEATURES", features)
                buttonsConfig?.let {
                    putParcelable("ARG_TAG_BUTTONS_CONFIG", buttonsConfig)
                }
            }
            this.listener = listener
        }
        childFragmentManager.beginTransaction()
                .replace(fragmentContainer.id, fragment)
                .commitNowAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Becomes null when the host activity does not implement Router.
        presenter.router = activity as? Router
        presenter.attachView(this)
        presenter.attachCoroutineScope()
        presenter.isOpenFromLimit = isLimit
        presenter.onSuccessPurchaseListener = onSuccessPurchaseListener
        presenter.congratulationListener = congratulationListener

        // One page per feature, each reporting back to the presenter
        val pages = features.map { feature ->
            PremiumStoreFeaturePageFragment().withArguments("ARG_TAG_FEATURE" to feature).also {
                it.listener = presenter
            }
        }
        // Goes through the presenter's mvpView, so nothing is shown if that reference is null.
        presenter.mvpView?.showPages(ArrayList(pages))

        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressed)
    }

    override fun showPages(pages: ArrayList<PremiumStoreFeaturePageFragment>) {
        pageAdapter.pages = pages
        pageAdapter.notifyDataSetChanged()
        // The indicator is bound after notifyDataSetChanged, so the pager's adapter already
        // reports the new page count.
        repeatCircleIndicator.setViewPager(viewPager)

        selectedFeature?.let {
            // indexOf returns -1 when the selected feature is not equal to any entry in the list.
            viewPager.currentItem = features.indexOf(selectedFeature)
        }
    }

    /**
     * With this behaviour only the current page fragment reaches the resumed state; the other
     * loaded pages stay at most started.
     */
    inner class FeaturePageAdapter(var pages: ArrayList<PremiumStoreFeaturePageFragment>, fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment = pages[position]

        override fun getCount(): Int = pages.size
    }
}
