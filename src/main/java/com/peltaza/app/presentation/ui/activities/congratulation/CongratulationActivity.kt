/*
 * Hosts a stack of fragments in one container that show a list of features and their details.
 * onCreate adds the list fragment, passing along the optional SKU extra, and the list calls back
 * through ActionListener to open a swipeable detail fragment or to go back. Every fragment goes
 * onto the back stack, so back presses pop details until one entry is left; the activity then
 * finishes with RESULT_OK, as the Got it button does. The features property builds the four
 * features shown, and page views and detail clicks are sent to the tracking service.
 */
package com.peltaza.app.presentation.ui.activities.congratulation

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment

import com.peltaza.app.R
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.promo.presentation.congratulation.simple.ActionListener
import com.peltaza.app.promo.presentation.congratulation.simple.FeaturesListFragment
import com.peltaza.app.promo.presentation.congratulation.simple.SwipeFeaturesDetailFragment

class CongratulationActivity : BaseActivity(), ActionListener {

    lateinit var btnGotIt: Button

    companion object {
        /**
         * Key used both for the incoming intent extra and for the list fragment's argument.
         */
        const val TAG_ARG_SKU = "TAG_ARG_SKU"
    }

    override fun onBackPressed() {
        // One entry means only the first list fragment is left, so the activity finishes instead
        // of popping to an empty container; with list plus one detail (2 entries) the detail is
        // popped.
        if (supportFragmentManager.backStackEntryCount == 1) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congratulation)
        btnGotIt = findViewById(R.id.btnGotIt)
        btnGotIt.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        mTrackService.trackEvent("pageview_congratulations").enqueue(TrackingRequestCallback)
        val sku = intent.getStringExtra(TAG_ARG_SKU)
        val fragment = FeaturesListFragment()
        val arguments = Bundle()
        if (sku != null) {
            arguments.putString(TAG_ARG_SKU, sku)
        }
        fragment.arguments = arguments
        // After recreation the fragment manager restores the existing stack, so the list built
        // above is dropped rather than added a second time.
        if (savedInstanceState == null) {
            setFragment(fragment, false, true)
        }
    }

    /**
     * The tapped feature goes to the detail fragment under "selectFirst", and next=true gives it
     * the forward slide animation.
     */
    override fun openFeature(feature: Feature) {
        mTrackService.trackEvent("click_congratulations_detail").enqueue(TrackingRequestCallback)
        val bundle: Bundle? = Bundle()
        bundle?.putSerializable("selectFirst", feature)
        val fragment = SwipeFeaturesDetailFragment()
        fragment.arguments = bundle
        setFragment(fragment, true, false)
    }

    /**
     * Leaving a detail follows the same rule as the system back press.
     */
    override fun clearFragment() {
        onBackPressed()
    }

    /**
     * Valid only after onCreate, since btnGotIt is lateinit and reading it earlier throws.
     */
    override val activityActionButton: View
        get() = btnGotIt

    /**
     * Adds, never replaces, so earlier fragments stay in the container under the new one. The tag
     * and back stack name are the fragment's simple class name, so several details share one name.
     * If both flags are true, the clear animations override the next ones because the later
     * setCustomAnimations call wins.
     */
    fun setFragment(fragment: Fragment, next: Boolean, clear: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        // Animations apply only once a fragment is already on the back stack
        if (supportFragmentManager.backStackEntryCount != 0) {
            if (next) {
                transaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right
                )
            }
            if (clear) {
                transaction.setCustomAnimations(
                    R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right,
                    R.anim.exit_to_left
                )
            }
        }
        transaction.add(R.id.fragmentContainer, fragment, fragment.javaClass.simpleName)
        transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.commit()
    }

    /**
     * Each read builds new Feature objects, in the order boost, likes, rollback, filters. Icons
     * are written straight onto each builder's feature, while titles, texts and benefits come from
     * string resources.
     */
    override val features: ArrayList<Feature> get() {
        val boostBuilder = Feature.newBuilder()
        boostBuilder.setFeatureName(Feature.FeatureName.BOOST)
        boostBuilder.setTitle(getString(R.string.congratulation_profile_boost_x_1))
        boostBuilder.setText(getString(R.string.congratulation_get_500_increase_in_profile_views))
        boostBuilder.feature.resIcon = R.drawable.ic_nav_bar_boost
        boostBuilder.feature.resIconLarge = R.drawable.img_boost
        boostBuilder.addBenefit(getString(R.string.congratulation_boost_benefit1))
        boostBuilder.addBenefit(getString(R.string.congratulation_boost_benefit2))
        val boost = boostBuilder.feature

        val likesBuilder = Feature.newBuilder()
        likesBuilder.setFeatureName(Feature.FeatureName.INCOMING_LIKES)
        likesBuilder.setTitle(getString(R.string.congratulation_visible_incoming_likes))
        likesBuilder.setText(getString(R.string.congratulation_discover_people_who_liked_you))
        likesBuilder.feature.resIcon = R.drawable.ic_my_features_likes
        likesBuilder.feature.resIconLarge = R.drawable.img_mixlimits_unblurs
        likesBuilder.addBenefit(getString(R.string.congratulation_likes_benefit1))
        likesBuilder.addBenefit(getString(R.string.congratulation_likes_benefit2))
        likesBuilder.addBenefit(getString(R.string.congratulation_likes_benefit3))
        val likes = likesBuilder.feature

        val rollbackBuilder = Feature.newBuilder()
        rollbackBuilder.setFeatureName(Feature.FeatureName.ROLLBACK)
        rollbackBuilder.setTitle(getString(R.string.congratulation_unlimited_rollbacks))
        rollbackBuilder.setText(getString(R.string.congratulation_undo_your_hasty_swipes))
        rollbackBuilder.feature.resIcon = R.drawable.ic_my_features_rollbacks
        rollbackBuilder.feature.resIconLarge = R.drawable.img_rollbacks
        rollbackBuilder.addBenefit(getString(R.string.congratulation_rollback_benefit1))
        rollbackBuilder.addBenefit(getString(R.string.congratulation_rollback_benefit2))
        val rollback = rollbackBuilder.feature

        val filtersBuilder = Feature.newBuilder()
        filtersBuilder.setFeatureName(Feature.FeatureName.EXTENDED_FILTERS)
        filtersBuilder.setTitle(getString(R.string.congratulation_extended_filters))
        filtersBuilder.setText(getString(R.string.congratulation_search_people_by_additional_filters))
        filtersBuilder.feature.resIcon = R.drawable.ic_my_features_filters
        filtersBuilder.feature.resIconLarge = R.drawable.img_filters
        filtersBuilder.addBenefit(getString(R.string.congratulation_extended_filters_benefit1))
        filtersBuilder.addBenefit(getString(R.string.congratulation_extended_filters_benefit2))
        filtersBuilder.addBenefit(getString(R.string.congratulation_extended_filters_benefit3))
        val filters = filtersBuilder.feature
        return arrayListOf(boost, likes, rollback, filters)
    }
}
