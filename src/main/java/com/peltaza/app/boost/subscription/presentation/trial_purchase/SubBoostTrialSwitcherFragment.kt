/*
 * Shows a subscription boost purchase screen where a switch chooses between a main bundle and a
 * trial bundle, then starts the purchase through the hosting activity's Router. Screen settings
 * arrive as a parcelable under "ARG_TAG_SCREEN", and without them the screen closes itself at
 * once. The chosen bundle sits in one mutable reference shared by the switch listener and the buy
 * button, so the button buys whatever the switch last selected. System back and the back icon both
 * go through one callback that logs a close event before leaving.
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
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.Transition
import com.peltaza.app.R
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.boost.data.BoostBundle
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fromHtml
import kotlin.jvm.internal.Ref
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SubBoostTrialSwitcherFragment : Fragment() {

    /**
     * These are assigned only when screen settings exist and are never cleared, so every use goes
     * through a safe call.
     */
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var switcher: SwitchCompat? = null
    private var tvDisclaimer: TextView? = null
    private var btnBoostMe: Button? = null

    /**
     * sharedViewModel scopes the model to the activity, so activateBoost reaches state shared with
     * the container screen.
     */
    private val boostAsSubViewModel: BoostAsSubContainerViewModel by sharedViewModel()

    private val trackService by inject<TrackService>()

    /**
     * Enabled from the start. handleOnBackPressed is also called directly by the back icon and by
     * the missing-settings path, so each of those logs the close event too.
     */
    private val onBackPressDispatcher = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            trackService.trackEvent("click_subBoostSwitcher_close")
                .enqueue(TrackingRequestCallback)
            // Disabling first is required: otherwise activity.onBackPressed would route the press
            // back into this same callback instead of leaving the screen.
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    override fun getEnterTransition(): Any? = createSlideTransition()

    override fun getReturnTransition(): Any? = createSlideTransition()

    // Slides from the end edge, taking the layout direction into account
    private fun createSlideTransition(): Transition {
        // Falls back to 0, the left-to-right direction, when there is no context.
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        // Before onCreateView the view is null, so the transition is left without a target.
        view?.let { transition.addTarget(it) }
        return transition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_boost_trial_switcher, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrong-typed argument leaves this null and takes the else branch.
        val screenConfig = arguments?.getParcelable<SubBoostScreen.BoostPurchaseTrialV1>("ARG_TAG_SCREEN")

        // Logged before the settings check, so it fires even when the screen closes at once. It
        // always reports the switch as false.
        val eventData = mapOf("switcher" to false)
        trackService.trackEvent("pageview_subBoostSwitcher", eventData.toJson())
            .enqueue(TrackingRequestCallback)

        if (screenConfig != null) {
            ivBack = view.findViewById(R.id.ivBack)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvDescription = view.findViewById(R.id.tvDescription)
            switcher = view.findViewById(R.id.switcher)
            tvDisclaimer = view.findViewById(R.id.tvDisclaimer)
            btnBoostMe = view.findViewById(R.id.btnBoostMe)

            // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressDispatcher)

            ivBack?.onSingleClick {
                onBackPressDispatcher.handleOnBackPressed()
            }

            // Ref.ObjectRef gives the switch listener and the click handler one shared slot. It
            // starts at the main bundle, so pressing continue without toggling buys the main
            // bundle.
            val selectedBoost = Ref.ObjectRef<BoostBundle>().apply {
                element = screenConfig.bundle
            }

            // Set once from the starting bundle and not updated by later toggles.
            tvDisclaimer?.setText(selectedBoost.element.bundleCaption)

            // Checked selects the main bundle and unchecked selects trialBundle. Every toggle
            // sends a pageview with the new state.
            switcher?.setOnCheckedChangeListener { buttonView, isChecked ->
                selectedBoost.element = when (isChecked) {
                    true -> screenConfig.bundle
                    false -> screenConfig.trialBundle
                }

                val eventData = mapOf("switcher" to isChecked)
                trackService.trackEvent("pageview_subBoostSwitcher", eventData.toJson())
                    .enqueue(TrackingRequestCallback)
            }
            // A null title keeps the layout's own text.
            tvTitle?.run {
                screenConfig.title?.let {
                    setText(it)
                }
            }
            // The subtitle is parsed as HTML and trimmed, while the fallback string is parsed but
            // not trimmed.
            tvDescription?.setText(
                screenConfig.subtitle?.fromHtml()?.trim()
                    ?: getString(R.string.boost_free_trial_description).fromHtml()
            )
            btnBoostMe?.text = screenConfig.buttonTitle
                ?: getString(R.string.boost_me)

            // This is -1 when no owner id is stored, and it is passed on unchanged.
            val ownerUserId =
                OwnerPrefs.sharedPreferences.getLong("ownerId", -1)

            // The tracked bundle_id is always the main bundle's key, while the purchase uses the
            // selected bundle, with a null key sent as an empty string. If the activity is not a
            // Router, the click only logs and no purchase starts.
            btnBoostMe?.onSingleClick {
                trackService.trackEvent(
                    "click_subBoostSwitcher_continue",
                    mapOf("bundle_id" to screenConfig.bundle.key).toJson()
                ).enqueue(TrackingRequestCallback)
                (activity as? Router)?.buySubscribe(28, ownerUserId, selectedBoost.element.key.orEmpty(), object : IBillingListener {
                    override fun onSuccess(result: BillingResult?) {
                        trackService.trackEvent(
                            "bought_subBoostSwitcher",
                            mapOf("bundle_id" to screenConfig.bundle.key).toJson()
                        ).enqueue(TrackingRequestCallback)
                        // Only success activates the boost. Failure and cancel just log.
                        boostAsSubViewModel.activateBoost()
                    }

                    // The fail reason is read through two nullable levels and may be null in the
                    // JSON.
                    override fun onFailure(error: BillingError) {
                        trackService.trackEvent(
                            "bought_subBoostSwitcher_fail",
                            mapOf(
                                "bundle_id" to screenConfig.bundle.key,
                                "failReason" to error.error?.error?.message,
                            ).toJson()
                        ).enqueue(TrackingRequestCallback)
                    }

                    override fun onCancel() {
                        trackService.trackEvent(
                            "bought_subBoostSwitcher_cancel",
                            mapOf("bundle_id" to screenConfig.bundle.key).toJson()
                        ).enqueue(TrackingRequestCallback)
                    }
                })
            }
        } else {
            // With no settings, the screen leaves right away through the back callback.
            onBackPressDispatcher.handleOnBackPressed()
        }
    }
}
