/*
 * Shows a post-purchase congratulation screen that hosts its own child back stack inside
 * fragmentContainer: a features list first, then a swipeable detail page for any feature the user
 * opens. When the view is created, it logs the screen and a page view with the SKU argument, and
 * pushes the list only on a fresh start with an empty child stack. The back callback pops child
 * pages until one entry is left; after that it disables itself, posts a bottom-sheet event if the
 * congratulation argument names a type, and leaves through the router or the activity. The got-it
 * button leaves through clearFragment, which is routed back through the same dispatcher.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.presentation.ui.routing.SimpleRouter
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import com.peltaza.app.promo.presentation.congratulation.CongratulationListener
import com.peltaza.app.socket.SocketNotifier
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Implements the ActionListener members used by the hosted pages: the action button,
 * clearFragment, openFeature and the features list.
 */
class CongratulationFragmet : Fragment(), ActionListener {

    companion object {

    }
    lateinit var btnGotIt: Button
    /**
     * Read once, on first access, from the arguments. It is null when the key is absent, and then
     * dynamicBottomSheetOnClose posts nothing.
     */
    private val congratulation: PurchaseCongratulation.OldCongratulation? by lazy {
        arguments?.getParcelable("ARG_TAG_CONGRATULATIONS")
    }
    val congratulationAnalytics: CongratulationAnalytics by inject()
    private val navigationViewModel: MainNavigationViewModel by sharedViewModel()
    /**
     * Set only when the hosting activity implements SimpleRouter; otherwise it is null and the
     * back callback falls back to the activity's own back handling.
     */
    private val router: SimpleRouter? by lazy { activity as? SimpleRouter }
    /**
     * Returns the lateinit button, so reading it before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    override val activityActionButton: View
        get() = btnGotIt

    var listener: CongratulationListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_congratulation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.setCurrentScreen(activity, "CongratulationFragment")

        val arguments = arguments
        // May be null. It is then passed as null to analytics and left out of the list's
        // arguments.
        val sku = arguments?.getString("TAG_ARG_SKU")


        btnGotIt = view.findViewById(R.id.btnGotIt)
        congratulationAnalytics.trackCongratulationPageView(sku, null, false)
        btnGotIt.setOnClickListener {
            // While the back callback is enabled it posts the event itself when leaving.
            if (!onBackPressed.isEnabled)
                dynamicBottomSheetOnClose()
            clearFragment()
        }
        val businessFragment: Fragment = FeaturesListFragment()
        val args = Bundle()
        if (sku != null) {
            args.putString("TAG_ARG_SKU", sku)
        }
        businessFragment.arguments = args
        // After recreation the child fragment manager restores its own stack, so adding the list
        // again would stack a duplicate on top.
        if (savedInstanceState == null) {
            if (childFragmentManager.backStackEntryCount == 0)
            setFragment(businessFragment, false, true)
        }
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so a
        // callback from an old view never runs.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed)
    }

    /**
     * Starts enabled, so while this screen is shown every back press lands here first.
     */
    private val onBackPressed = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isAdded)
                // One entry means only the features list is showing, so this press leaves the
                // screen. Disabling first lets the later activity back call reach the next handler
                // instead of re-entering this callback.
                if (childFragmentManager.backStackEntryCount == 1) {
                    this.isEnabled = false
                    dynamicBottomSheetOnClose()
                    if (router != null)
                        router?.clearStackFragment()
                    else
                        activity?.onBackPressed()
                } else {
                    childFragmentManager.popBackStackImmediate()
                }
        }
    }

    fun dynamicBottomSheetOnClose() {
        val type = congratulation?.bottomSheetType
        // Posts only a type with at least one non-whitespace character, so a value like "  " is
        // skipped.
        if (type?.isNotEmpty() == true && !type.isBlank()) {
            navigationViewModel.handleBottomSheetSocketEvent(
                SocketNotifier.NodeEvent.BottomSheet(
                    subtype = type
                )
            )
        }
    }

    /**
     * This goes through the back dispatcher. While onBackPressed is enabled, it runs that
     * callback, which pops a detail page or leaves the screen.
     */
    override fun clearFragment() {
        activity?.onBackPressed()
    }

    /**
     * Logs the click, then pushes a detail page that receives the tapped feature under
     * "selectFirst" and slides in from the right.
     */
    override fun openFeature(feature: Feature) {
        congratulationAnalytics.trackEvent("click_congratulations_detail", null)

       val fragment = SwipeFeaturesDetailFragment()
        val args = Bundle()
        args.putSerializable("selectFirst", feature)
        fragment.arguments = args
        setFragment(fragment, ad = true, bd = false)
    }

    /**
     * Adds the fragment on top of the child stack and records it under its simple class name, so
     * each push is undone by one pop. Animations are set only when the stack is non-empty, so the
     * first page appears without one. ad slides forward to the left and bd slides the other way;
     * if both are true, the bd call runs later and wins.
     */
    fun setFragment(fragment: Fragment, ad: Boolean, bd: Boolean) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        if (childFragmentManager.backStackEntryCount != 0) {
            if (ad)
                fragmentTransaction.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
            if (bd)
                fragmentTransaction.setCustomAnimations(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right,
                    R.anim.enter_from_right,
                    R.anim.exit_to_left
                )
        }
        fragmentTransaction.add(R.id.fragmentContainer, fragment, fragment.javaClass.simpleName)
            .addToBackStack(fragment.javaClass.simpleName).commit()
    }


    /**
     * Builds a new list on each read, with five features in this fixed order. Because getString
     * needs an attached context, it must be read only while the fragment is added.
     */
    override val features: ArrayList<Feature> get() {

        val boostBuilder = Feature.Builder()
        boostBuilder.setFeatureName(Feature.FeatureName.BOOST)
        boostBuilder.setTitle(getString(R.string.congratulation_profile_boost_x_1))
        boostBuilder.setText(getString(R.string.congratulation_get_500_increase_in_profile_views))
        // The icons are set directly on the builder's feature rather than through builder setters;
        // the other features do the same.
        boostBuilder.feature.resIcon = R.drawable.ic_nav_bar_boost
        boostBuilder.feature.resIconLarge = R.drawable.img_boost
        boostBuilder.addBenefit(getString(R.string.congratulation_boost_benefit1))
        boostBuilder.addBenefit(getString(R.string.congratulation_boost_benefit2))
        val boostFeature = boostBuilder.feature


        val likesBuilder = Feature.Builder()
        likesBuilder.setFeatureName(Feature.FeatureName.INCOMING_LIKES)
        likesBuilder.setTitle(getString(R.string.congratulation_visible_incoming_likes))
        likesBuilder.setText(getString(R.string.congratulation_discover_people_who_liked_you))
        likesBuilder.feature.resIcon = R.drawable.ic_my_features_likes
        likesBuilder.feature.resIconLarge = R.drawable.img_mixlimits_unblurs
        likesBuilder.addBenefit(getString(R.string.congratulation_likes_benefit1))
        likesBuilder.addBenefit(getString(R.string.congratulation_likes_benefit2))
        likesBuilder.addBenefit(getString(R.string.congratulation_likes_benefit3))
        val likesFeature = likesBuilder.feature


        val incognitoBuilder = Feature.Builder()
        incognitoBuilder.setFeatureName(Feature.FeatureName.INCOGNITO_MODE)
        incognitoBuilder.setTitle(getString(R.string.congratulation_incognito_mode))
        incognitoBuilder.setText(getString(R.string.congratulation_incognito_mode_desc))
        incognitoBuilder.feature.resIcon = R.drawable.ic_my_features_incognito
        incognitoBuilder.feature.resIconLarge = R.drawable.img_incognito
        incognitoBuilder.addBenefit(getString(R.string.congratulation_incognito_mode_benefit1))
        incognitoBuilder.addBenefit(getString(R.string.congratulation_incognito_mode_benefit2))
        incognitoBuilder.addBenefit(getString(R.string.congratulation_incognito_mode_benefit3))
        val incognitoFeature = incognitoBuilder.feature


        val rolbackBuilder = Feature.Builder()
        rolbackBuilder.setFeatureName(Feature.FeatureName.ROLLBACK)
        rolbackBuilder.setTitle(getString(R.string.congratulation_unlimited_rollbacks))
        rolbackBuilder.setText(getString(R.string.congratulation_undo_your_hasty_swipes))
        rolbackBuilder.feature.resIcon = R.drawable.ic_my_features_rollbacks
        rolbackBuilder.feature.resIconLarge = R.drawable.img_rollbacks
        rolbackBuilder.addBenefit(getString(R.string.congratulation_rollback_benefit1))
        rolbackBuilder.addBenefit(getString(R.string.congratulation_rollback_benefit2))
        val rolbackFeature = rolbackBuilder.feature


        val extendedBuilder = Feature.Builder()
        extendedBuilder.setFeatureName(Feature.FeatureName.EXTENDED_FILTERS)
        extendedBuilder.setTitle(getString(R.string.congratulation_extended_filters))
        extendedBuilder.setText(getString(R.string.congratulation_search_people_by_additional_filters))
        extendedBuilder.feature.resIcon = R.drawable.ic_my_features_filters
        extendedBuilder.feature.resIconLarge = R.drawable.img_filters
        extendedBuilder.addBenefit(getString(R.string.congratulation_extended_filters_benefit1))
        extendedBuilder.addBenefit(getString(R.string.congratulation_extended_filters_benefit2))
        extendedBuilder.addBenefit(getString(R.string.congratulation_extended_filters_benefit3))
        val extendedFeature = extendedBuilder.feature
        // The order of this list is the order the features appear in.
        return arrayListOf(
            boostFeature,
            likesFeature,
            incognitoFeature,
            rolbackFeature,
            extendedFeature
        )
    }

}
