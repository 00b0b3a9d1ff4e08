/*
 * Places a Google Maps SupportMapFragment behind the IGlobalSearchMap operations and reports map
 * gestures to a listener. initializeMapFragment puts the fragment into the container and requests
 * the map asynchronously. Once the map arrives, it wires long-press, marker-click and camera-move
 * callbacks to the listener, then reports readiness. Until then googleMap is null, and addSpot,
 * setCenter and redrawRadius draw nothing. addSpot clears the marker table before adding, so at
 * most one marker is shown. The circle list is ordered, premium at 0 and free at 1, and
 * changeFreeRadius depends on that order.
 */
package com.peltaza.app.globalsearch.presentation.map.facade

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.peltaza.app.R
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.HashMap

internal class GoogleGlobalSearchMap : IGlobalSearchMap {

    /**
     * Created once per facade, so repeated initializeMapFragment calls put the same fragment
     * instance back into the container.
     */
    private val mapFragment: SupportMapFragment = SupportMapFragment()
    private var googleMap: GoogleMap? = null
    private lateinit var listener: IGlobalSearchMap.Listener
    /**
     * Keyed by spot so that a clicked marker can be traced back to its spot; addSpot empties it
     * before each insert.
     */
    private val markers: HashMap<GSSpot, Marker> = HashMap()
    // The premium radius circle, then the free one.
    private val radiusCircles = ArrayList<Circle>()

    override fun initializeMapFragment(context: Context, fragmentManager: FragmentManager, containerId: Int, listener: IGlobalSearchMap.Listener) {
        this.listener = listener
        // If the transaction throws, the method returns without requesting the map, so googleMap
        // stays null and onMapReady is never reported.
        try {
            fragmentManager.beginTransaction()
                .replace(containerId, mapFragment)
                .commit()
        } catch (e: Throwable) {
            return
        }

        mapFragment.getMapAsync { googleMap ->
            this.googleMap = googleMap
            googleMap.setOnMapLongClickListener { latLng ->
                listener.onCoordinatesSelected(latLng.latitude, latLng.longitude)
            }
            // Reports the spot that belongs to the clicked marker
            googleMap.setOnMarkerClickListener { marker ->
                markers.entries.firstOrNull { it.value == marker }?.key?.let { spot ->
                    listener.onMarkerSelected(spot)
                }
                // Returning false keeps the map's default marker-click behaviour, which centres
                // the camera on the marker and opens its info window.
                false
            }
            googleMap.setOnCameraMoveStartedListener {
                listener.onMoveMapCamera()
            }
            googleMap.setInfoWindowAdapter(
                MarkerInfoWindowItemAdapter(context)
            )

            // Readiness is reported only after every callback and the adapter are set, so the
            // listener never sees a half-wired map.
            listener.onMapReady()
        }
    }

    override fun addSpot(spot: GSSpot, showInfoWindow: Boolean) {
        // Old markers are removed even when the map is not ready, although the table is then
        // already empty.
        removeAllSpots()
        // Before the map is ready nothing is added or stored (the marker icon cannot be made yet either).
        if (googleMap == null) return
        val position = LatLng(spot.latitude, spot.longitude)
        val options = MarkerOptions().apply {
            position(position)
            title(spot.primaryText)
            snippet(spot.secondaryText)
            icon(BitmapDescriptorFactory.fromResource(R.drawable.location_point))
        }

        val marker = googleMap?.addMarker(options)
        if (marker != null) {
            markers[spot] = marker
            if (showInfoWindow) {
                marker.showInfoWindow()
            } else {
                marker.hideInfoWindow()
            }
            googleMap?.let { map ->
                val zoom: Float = map.cameraPosition.zoom
                val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.position, zoom)
                map.animateCamera(update)
            }
        }
    }

    /**
     * The callback runs only when the animation finishes; a cancelled animation, or a map that is
     * not ready yet, means it never runs.
     */
    override fun setCenter(latitude: Double, longitude: Double, callbackAfterAnimation: (() -> Unit)?) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)), object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                callbackAfterAnimation?.invoke()
            }

            override fun onCancel() {}
        })
    }

    /**
     * Old circles are removed first, so a null spot or an unready map leaves no circles. For
     * example, a premium radius of 5000 and a free radius of 1000 give circle 0 at 5000 m and
     * circle 1 at 1000 m, both centred on the spot.
     */
    override fun redrawRadius(currentUserSpot: GSSpot?, currentPremiumRadius: Double, currentFreeRadius: Double) {
        radiusCircles.forEach { it.remove() }
        radiusCircles.clear()
        val spot = currentUserSpot ?: return
        val map = googleMap ?: return
        listOf(currentPremiumRadius, currentFreeRadius).forEach { radius ->
            radiusCircles.add(map.addCircle(CircleOptions().center(LatLng(spot.latitude, spot.longitude)).radius(radius)))
        }
    }

    override fun changeFreeRadius(newRadius: Double, currentUserSpot: GSSpot?) {
        // Does nothing unless redrawRadius has drawn both circles; a null spot keeps the free
        // circle's old centre and changes only its radius.
        val freeCircle = radiusCircles.getOrNull(1) ?: return
        currentUserSpot?.let { freeCircle.center = LatLng(it.latitude, it.longitude) }
        freeCircle.radius = newRadius
    }

    /**
     * The paywall opens as the map's promo (purchase context 49, as the view model's ShowPromo);
     * PromoFactory has no place for the paywall and promo ids.
     */
    override fun launchCheckoutForPaywall(fragment: Fragment, virtualPaywallId: String?, promoId: String?) {
        // Nothing opens when the hosting activity is not a Router.
        val router = fragment.activity as? Router ?: return
        PromoFactory().showPromo(router, 49, "pageview_GlobalSearchMap")
    }

    /**
     * Each marker is taken off the map before the table is emptied, so no marker stays drawn
     * without an entry.
     */
    private fun removeAllSpots() {
        markers.forEach { (_, marker) ->
            marker.remove()
        }
        markers.clear()
    }

    class MarkerInfoWindowItemAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {

        /**
         * A new view is inflated for each info window; a missing title or snippet hides its
         * TextView instead of showing empty text.
         */
        override fun getInfoWindow(marker: Marker): View? {
            return LayoutInflater.from(context).inflate(R.layout.item_global_search_marker_info_window, null).apply {
                val title = findViewById<TextView>(R.id.tvTitle)
                marker.title?.let {
                    title.visible()
                    title.text = it
                } ?: title.gone()

                val subTitle = findViewById<TextView>(R.id.tvSubtitle)
                marker.snippet?.let {
                    subTitle.visible()
                    subTitle.text = it
                } ?: subTitle.gone()
            }
        }

        /**
         * Because getInfoWindow always returns a view, the map never falls back to this method.
         */
        override fun getInfoContents(marker: Marker): View? = null
    }
}
