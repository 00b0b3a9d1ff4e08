/*
 * Shows a promo screen that offers a boost subscription, built from a SubBoostScreen.BoostUpgrade
 * read from the fragment arguments. onViewCreated logs a pageview and leaves at once through the
 * back callback if that argument is missing. Otherwise it binds the views and texts, wires the
 * likes container and the purchase button. Purchases go through the host activity as a Router,
 * with an IBillingListener that logs each outcome and, on success, calls activateBoost on the
 * shared view model. The same view model receives the likes navigation event, and every back
 * press, from the system or the back icon, passes through one OnBackPressedCallback that logs a
 * close event.
 */
package com.peltaza.app.boost.subscription.presentation.trial_purchase

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.transition.Slide

import com.peltaza.app.R
import com.peltaza.app.boost.data.BoostState
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.data.mapper.BoostAsSubMapper
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.fromHtml
import com.peltaza.app.ui.anko.onSingleClick

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import java.util.Locale

class BoostUpgradeFragment : Fragment() {

    /**
     * Koin's sharedViewModel resolves the instance from the host activity, so navigation events
     * and activateBoost reach the container that hosts this fragment rather than a fragment-local
     * copy.
     */
    private val boostAsSubViewModel by sharedViewModel<BoostAsSubContainerViewModel>()

    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var tvPerformanceTitle: TextView? = null
    private var tvViewsCount: TextView? = null
    private var tvViews: TextView? = null
    private var vgLikesContainer: View? = null
    private var tvLikesCount: TextView? = null
    private var tvLikes: TextView? = null
    private var tvDisclaimer: TextView? = null
    private var btnBoostMe: Button? = null
    private val trackService by inject<TrackService>()

    /**
     * Builds the analytics payload used by every event here; likes and shows are null when
     * boostPerformance or their parts are null. The map is mutable so onFailure can add failReason
     * to it.
     */
    fun getTrackData(screen: SubBoostScreen.BoostUpgrade): HashMap<String, Any?> {
        return hashMapOf(
                "bundle_id" to screen.bundle.key,
                "upgrade" to screen.isUpgradeFlow,
                "likes" to screen.boostPerformance?.likes?.count,
                "shows" to screen.boostPerformance?.views?.count
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_boost_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one the caller used when filling the arguments.
        val screen = arguments?.getParcelable<SubBoostScreen.BoostUpgrade>("ARG_TAG_SCREEN")
        // The pageview is sent before the null check, so a missing screen still logs it, with a
        // null payload.
        trackService.trackEvent("pageview_subBoostPromo", screen?.let { getTrackData(it).toJson() })
                .enqueue(TrackingRequestCallback)
        // With no screen, the callback is invoked directly, before it is registered: it logs a
        // close, disables itself and asks the activity to go back, and no views are bound.
        screen ?: run {
            onBackPressDispatcher.handleOnBackPressed()
            return
        }
        ivBack = view.findViewById(R.id.ivBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        tvPerformanceTitle = view.findViewById(R.id.tvPerformanceTitle)
        tvViewsCount = view.findViewById(R.id.tvViewsCount)
        tvViews = view.findViewById(R.id.tvViews)
        vgLikesContainer = view.findViewById(R.id.vgLikesContainer)
        tvLikesCount = view.findViewById(R.id.tvLikesCount)
        tvLikes = view.findViewById(R.id.tvLikes)
        tvDisclaimer = view.findViewById(R.id.tvDisclaimer)
        btnBoostMe = view.findViewById(R.id.btnBoostMe)

        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressDispatcher)
        ivBack?.onSingleClick {
            onBackPressDispatcher.handleOnBackPressed()
        }
        tvDisclaimer?.text = screen.bundle.bundleCaption
        tvTitle?.text = screen.title
        tvDescription?.text = screen.subtitle.fromHtml().trim()
        btnBoostMe?.text = screen.buttonTitle ?: getString(R.string.boost_me)

        val performance = screen.boostPerformance
        tvPerformanceTitle?.text = performance?.title
        // A null count gives an empty text rather than the string "null".
        tvViewsCount?.text = performance?.views?.count?.toString().orEmpty()
        // Locale.ROOT keeps lowercasing independent of the device locale's casing rules.
        tvViews?.text = getString(R.string.shows).lowercase(Locale.ROOT) + " "

        tvLikesCount?.text = performance?.likes?.count?.toString().orEmpty()
        tvLikes?.text = getString(R.string.likes).lowercase(Locale.ROOT)
        // Only an explicit true enables the click; a null performance or likes counts as disabled.
        val isLikesEnabled = performance?.likes?.enabled == true
        if (isLikesEnabled) {
            vgLikesContainer?.onSingleClick {
                // The Active screen carries the current performance and BoostState.Active, with
                // empty strings, activity info from an empty list and zero longs; the count falls
                // back to 0 when likes is null.
                boostAsSubViewModel.navigationEmitter.postValue(
                        BoostAsSubContainerViewModel.NavigationEvent.OpenLikesResult(performance.likes?.count ?: 0, false,
                                SubBoostScreen.HandyBoost.Active(
                                        "", "",
                                        performance, BoostState.Active, null,
                                        BoostAsSubMapper.getActivityInfo(emptyList()),
                                        0L, 0L, 0L
                                )
                        )
                )
            }
        }

        // Read once per view creation; -1 when no id is stored, and passed on unchanged.
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        // If the activity is not a Router, the click only logs the continue event. A null bundle
        // key is sent as an empty string.
        btnBoostMe?.onSingleClick {
            trackService.trackEvent("click_subBoostPromo_continue", getTrackData(screen).toJson())
                    .enqueue(TrackingRequestCallback)
            (activity as? Router)?.buySubscribe(72, ownerId, screen.bundle.key ?: "",
                    object : IBillingListener {
                        override fun onSuccess(result: BillingResult?) {
                            trackService.trackEvent("bought_subBoostPromo", getTrackData(screen).toJson())
                                    .enqueue(TrackingRequestCallback)
                            // Only success activates the boost; cancel and failure just log.
                            boostAsSubViewModel.activateBoost()
                        }

                        override fun onCancel() {
                            trackService.trackEvent("bought_subBoostPromo_cancel", getTrackData(screen).toJson())
                                    .enqueue(TrackingRequestCallback)
                        }

                        override fun onFailure(error: BillingError) {
                            val trackData = getTrackData(screen)
                            // Null when any level of the nested error is null.
                            trackData["failReason"] = error.error?.error?.message
                            trackService.trackEvent("bought_subBoostPromo_fail", trackData.toJson())
                                    .enqueue(TrackingRequestCallback)
                        }
                    }
            )
        }

    }

    /**
     * Starts enabled, so it handles system back presses once registered.
     */
    private val onBackPressDispatcher = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            trackService.trackEvent("click_subBoostPromo_close").enqueue(TrackingRequestCallback)
            // Disabling first stops the dispatcher from routing this back press into the same
            // callback again, which would loop.
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    /**
     * END is turned into an absolute LEFT or RIGHT using the layout direction, so the screen
     * slides in from the trailing edge: RIGHT for left-to-right (0, also the fallback), LEFT for
     * right-to-left.
     */
    override fun getEnterTransition(): Any {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val gravity = Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)
        return Slide(gravity).apply {
            view?.let { this.addTarget(it) }
        }
    }

    /**
     * Uses the same edge as the enter transition, so the screen slides back out the way it came.
     */
    override fun getReturnTransition(): Any {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val gravity = Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)
        return Slide(gravity).apply {
            view?.let { addTarget(it) }
        }
    }
}
