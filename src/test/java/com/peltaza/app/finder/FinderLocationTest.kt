package com.peltaza.app.finder

import android.Manifest
import org.robolectric.annotation.Config
import com.peltaza.app.presentation.AppDelegateImpl
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.peltaza.app.me.MeTestApp
import com.peltaza.app.stubs.backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job #19 (the finder's part): FinderLocationFragment takes one location fix and sends it with its
 * address to the backend stand-in, then asks the finder screen holding it to close it; without the
 * permission nothing is sent and it closes too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = AppDelegateImpl::class)
class FinderLocationTest {

    /** The finder screen's side of the location prompt: it holds the fragment and closes it when asked. */
    class Holder : Fragment(), FinderLocationFragment.ParentLocationFragmentCallback {
        var closed = 0
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }
        override fun onLocationSaved() {}
        override fun closeLocationFragment() {
            closed++
        }
    }

    private val app = MeTestApp()

    @After
    fun tearDown() = app.close()

    private fun openLocationPrompt(): Pair<Holder, FinderLocationFragment> {
        val holder = app.show(Holder())
        val prompt = FinderLocationFragment()
        holder.childFragmentManager.beginTransaction().add(holder.requireView().id, prompt).commitNow()
        return holder to prompt
    }

    @Test
    fun sendsTheLocationFix() {
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405 })

        val (holder, _) = openLocationPrompt()
        app.waitFor { holder.closed == 1 }
        val (lat, lon) = app.state { BackendStandIn.state.locations.getValue(app.user.id) }
        assertEquals(52.52, lat, 1e-6)
        assertEquals(13.405, lon, 1e-6)
    }

    @Test
    fun permissionDeniedSendsNothing() {
        val (holder, prompt) = openLocationPrompt()
        prompt.onRequestPermissionsResult(69, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        app.settle()
        assertEquals(1, holder.closed)
        assertFalse(app.state { BackendStandIn.state.locations.containsKey(app.user.id) })
    }
}
