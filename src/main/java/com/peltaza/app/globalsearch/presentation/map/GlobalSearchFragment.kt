/*
 * Runs the global search map screen. It adds a map fragment through the facade and a bottom sheet
 * fragment as children, sends the facade's callbacks to GlobalSearchMapViewModel, and turns the
 * view model's states and events back into map calls such as centering, drawing radii and adding
 * spots. Spot loading starts once the map is ready, the first camera move can show a tutorial, and
 * picked coordinates go to the view model. A SpotSetupSuccess state hands the spot to the listener
 * and closes the screen. Closing clears the router stack, waits 300 ms and then calls onClose.
 */
package com.peltaza.app.globalsearch.presentation.map

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.Main
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.domain.GlobalSearchAnalytics
import com.peltaza.app.globalsearch.presentation.map.facade.IGlobalSearchMap
import com.peltaza.app.globalsearch.presentation.map.search.GlobalSearchBottomSheetFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.anko.onSingleClick
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class GlobalSearchFragment : BatyaFragment(), IGlobalSearchMap.Listener {

    /**
     * Every call site uses a safe call, so when this is null the close and the picked spot go
     * unreported.
     */
    var listener: Listener? = null

    private val promoFactory: PromoFactory by inject()
    val mapFacade: IGlobalSearchMap by inject()
    private val analytics: GlobalSearchAnalytics by inject()

    /**
     * Public because GlobalSearchFragmentHandleStateListener calls saveSpotAsUserCurrent on it.
     */
    val viewModel by viewModel<GlobalSearchMapViewModel>()

    /**
     * These are bound in onViewCreated, and the hide-button helper classes read them from outside,
     * so touching them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var ivNavigateUserCurrentLocation: ImageButton
    lateinit var ivBack: ImageButton
    lateinit var cardViewTutorial: CardView

    private val mapFragmentContainerId = R.id.mapFragmentContainer
    private val bottomSheetFragmentContainer = R.id.bottomSheetFragmentContainer
    /**
     * Both observers are kept as fields so that onDestroyView removes exactly the instances
     * registered in onViewCreated.
     */
    private val stateObserver = Observer<GlobalSearchMapViewModel.State> { handleState(it) }
    private val eventObserver = Observer<GlobalSearchMapViewModel.Event> { setupEvent(it) }

    override fun onMapReady() {
        // Spot loading waits for this facade callback, and the map is set up only when
        // onViewCreated has a context.
        viewModel.loadUserSpots()

        view?.requestFocus()
    }

    override fun onMoveMapCamera() {
        // The flag is cleared before showing, so later camera moves do not repeat the tutorial
        // unless the view model sets the flag again.
        if (viewModel.isLongPressTutorialEnabled) {
            viewModel.isLongPressTutorialEnabled = false
            viewModel.showTutorial()
        }
    }

    override fun onMarkerSelected(spot: GSSpot) {
    }

    override fun onCoordinatesSelected(latitude: Double, longitude: Double) {
        // Nothing is drawn here; the view model decides what a picked point leads to and answers
        // through its emitters.
        viewModel.processSelectedCoordinates(latitude, longitude)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_global_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics.trackEvent("pageview_GlobalSearchMap")

        ivNavigateUserCurrentLocation = view.findViewById(R.id.ivNavigateUserCurrentLocation)
        ivBack = view.findViewById(R.id.ivBack)
        ivBack.onSingleClick {
            performClose(isNeedTrackEvent = true)
        }
        cardViewTutorial = view.findViewById(R.id.cardViewTutorial)

        val currentParams = cardViewTutorial.layoutParams as ViewGroup.MarginLayoutParams
        val fragmentContext = context
        // Without a context the screen counts as low, so the covered height becomes half of the
        // 1800 px fallback, which is 900 px.
        val isLowScreen = if (fragmentContext == null) true else fragmentContext.isLowScreenHeight()
        // 1800 px is used as the screen height when there is no context
        val contextScreenHeight = if (fragmentContext != null) fragmentContext.screenHeightPx() else 1800
        // Part of the screen at the bottom that the card must stay above
        val coveredHeight = if (isLowScreen) {
            // Example: a 2400 px screen that is not low covers (2400 / 2.3F).toInt() = 1043 px,
            // while a low 1600 px screen covers 800 px.
            contextScreenHeight / 2
        } else {
            (contextScreenHeight / 2.3F).toInt()
        }
        val cardHeightPx = currentParams.height
        // Example: with screenHeight 2400, coveredHeight 1043 and a card height of 400 px, the top
        // margin is 1357 / 2 - 200 = 678 - 200 = 478 px.
        val screenHeight = cardViewTutorial.context.screenHeightPx()
        // Calculate the top margin to center the card above the covered part of the screen
        val topMargin = ((screenHeight - coveredHeight) / 2) - (cardHeightPx / 2)
        // Apply the calculated margin
        currentParams.topMargin = topMargin
        // Set the modified layout parameters back to the card
        cardViewTutorial.layoutParams = currentParams

        // Both emitters are bound to viewLifecycleOwner, so updates arrive only while the view is
        // at least started. handleState depends on this because requireView throws when there is
        // no view.
        viewModel.stateEmitter.observe(viewLifecycleOwner, stateObserver)
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventObserver)

        ivNavigateUserCurrentLocation.onSingleClick {
            viewModel.navigateUserToCurrentPosition()
        }

        // After recreation the child fragment manager restores the bottom sheet itself, so it is
        // added only when the container is empty, which keeps a single instance.
        if (childFragmentManager.findFragmentById(bottomSheetFragmentContainer) == null) {
            childFragmentManager.commit {
                add(bottomSheetFragmentContainer, GlobalSearchBottomSheetFragment())
            }
        }

        // With no context the map fragment is not initialized, so this call never leads to
        // onMapReady.
        context?.let {
            mapFacade.initializeMapFragment(it, childFragmentManager, mapFragmentContainerId, this)
        }

        // The callback is bound to viewLifecycleOwner and goes away with the view. System back
        // behaves like ivBack and is a tracked close.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                performClose(isNeedTrackEvent = true)
            }
        })
    }

    override fun onDestroyView() {
        viewModel.stateEmitter.removeObserver(stateObserver)
        viewModel.eventEmitter.removeObserver(eventObserver)
        super.onDestroyView()
    }

    private fun setupEvent(event: GlobalSearchMapViewModel.Event) {
        // Events are one-off commands. Unlike the CenterMap state, the CenterMap event centers the
        // map without hiding the location button afterwards.
        when (event) {
            is GlobalSearchMapViewModel.Event.CenterMap -> {
                mapFacade.setCenter(
                    latitude = event.latitude,
                    longitude = event.longitude,
                )
            }

            is GlobalSearchMapViewModel.Event.DrawRadius -> {
                mapFacade.redrawRadius(
                    currentUserSpot = event.spotForSetup,
                    currentPremiumRadius = event.currentPremiumRadius,
                    currentFreeRadius = event.currentFreeRadius,
                )
            }

            is GlobalSearchMapViewModel.Event.LaunchPaywall -> {
                mapFacade.launchCheckoutForPaywall(
                    fragment = this,
                    virtualPaywallId = event.promoPresentationId,
                    promoId = event.promoId,
                )
            }

            is GlobalSearchMapViewModel.Event.ShowInfoDialog -> showInfoDialog()

            // Errors, the reset and the tutorial are handled by the bottom sheet's GlobalSearchEventObserver.
            else -> Unit
        }
    }

    /**
     * ShowPromo does nothing unless the activity is a Router. Its trial listener receives the
     * whole state, so a purchase can save spotForSetup. ShowSelectedSpot always adds the spot with
     * its info window.
     */
    private fun handleState(state: GlobalSearchMapViewModel.State) = with(requireView()) {
        when (state) {
            is GlobalSearchMapViewModel.State.CenterMap -> {
                // The hide-location-button callback runs only after the camera animation ends.
                mapFacade.setCenter(
                    latitude = state.latitude,
                    longitude = state.longitude,
                    callbackAfterAnimation = GlobalSearchFragmentHideLocationButton(this@GlobalSearchFragment),
                )
            }

            is GlobalSearchMapViewModel.State.DrawRadius -> {
                mapFacade.redrawRadius(
                    currentUserSpot = state.userSpot,
                    currentPremiumRadius = state.currentPremiumRadius,
                    currentFreeRadius = state.currentFreeRadius,
                )
            }

            is GlobalSearchMapViewModel.State.HideBackButton -> {
                GlobalSearchFragmentHideBackButton(this@GlobalSearchFragment).invoke()
            }

            is GlobalSearchMapViewModel.State.RedrawRadius -> {
                mapFacade.redrawRadius(
                    currentUserSpot = state.spotForSetup,
                    currentPremiumRadius = state.currentPremiumRadius,
                    currentFreeRadius = state.currentFreeRadius,
                )
            }

            is GlobalSearchMapViewModel.State.ChangeFreeRadius -> {
                mapFacade.changeFreeRadius(
                    newRadius = state.newFreeRadiusMeters,
                    currentUserSpot = state.spotForSetup
                )
            }

            is GlobalSearchMapViewModel.State.ShowPromo -> {
                (activity as? Router)?.let { router ->
                    promoFactory.showPromo(
                        router = router,
                        purchaseContext = state.purchaseContext,
                        pageViewContext = "pageview_GlobalSearchMap",
                        promoOffer = state.promoOffer,
                        onTrialListener = GlobalSearchFragmentHandleStateListener(this@GlobalSearchFragment, state),
                    )
                }
            }

            is GlobalSearchMapViewModel.State.ShowSpotOnMap -> mapFacade.addSpot(state.spot, state.withInfoWindow)

            is GlobalSearchMapViewModel.State.ShowSelectedSpot -> mapFacade.addSpot(state.selectedSpot, true)

            // The spot is where the owner searches now: the caller gets it and the map closes.
            is GlobalSearchMapViewModel.State.SpotSetupSuccess -> {
                listener?.onSuccessSelectedSpot(state.selectedSpot)
                performClose(isNeedTrackEvent = false)
            }

            // The list states are the bottom sheet's.
            else -> Unit
        }
    }

    private fun showInfoDialog() {
        // Without a context no dialog is shown.
        val dialogContext = context ?: return

        // The only button uses the shared dismiss listener object, so no listener is created for
        // each dialog.
        AlertDialog.Builder(dialogContext)
            .setView(R.layout.dialog_redraw_radius_fine)
            .setPositiveButton(android.R.string.ok, GlobalSearchFragmentDismissListener)
            .show()
    }

    /**
     * Back passes true, so the back click is tracked; a saved spot closes without it.
     */
    fun performClose(isNeedTrackEvent: Boolean) {
        if (isNeedTrackEvent) {
            analytics.trackEvent("click_GlobalSearchMap_back")
        }

        // The 300 ms delay lets clearStackFragment act before onClose reaches the owner. When the
        // activity is not a Router, only the delay and onClose run.
        oneTimeCoroutineScope(Main) {
            launch {
                (activity as? Router)?.clearStackFragment()
                delay(300)
                listener?.onClose()
            }
        }
    }

    /**
     * The owner implements this. In this code, onClose comes from performClose and
     * onSuccessSelectedSpot comes from the SpotSetupSuccess state.
     */
    interface Listener {
        fun onClose()
        fun onUserSpotsReset()
        fun onSuccessSelectedSpot(spot: GSSpot)
    }
}
