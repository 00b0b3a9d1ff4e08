/*
 * Declares the map operations the view model calls and the Listener callbacks through which the
 * map reports gestures and readiness back. initializeMapFragment takes the listener and has to
 * come first, since the other operations draw on the map it prepares.
 */
package com.peltaza.app.globalsearch.presentation.map.facade

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.peltaza.app.globalsearch.data.model.GSSpot

interface IGlobalSearchMap {
    fun initializeMapFragment(
        context: Context,
        fragmentManager: FragmentManager,
        containerId: Int,
        listener: Listener
    )

    fun addSpot(spot: GSSpot, showInfoWindow: Boolean)

    /**
     * callbackAfterAnimation defaults to null, so callers that don't need to react after the
     * camera moves can leave it out.
     */
    fun setCenter(latitude: Double, longitude: Double, callbackAfterAnimation: (() -> Unit)? = null)

    fun redrawRadius(currentUserSpot: GSSpot?, currentPremiumRadius: Double, currentFreeRadius: Double)

    fun changeFreeRadius(newRadius: Double, currentUserSpot: GSSpot?)

    fun launchCheckoutForPaywall(fragment: Fragment, virtualPaywallId: String?, promoId: String?)

    /**
     * The map implementation calls onMapReady once it has wired every other callback.
     */
    interface Listener {
        fun onMapReady()

        fun onCoordinatesSelected(latitude: Double, longitude: Double)

        fun onMoveMapCamera()

        fun onMarkerSelected(spot: GSSpot)
    }
}
