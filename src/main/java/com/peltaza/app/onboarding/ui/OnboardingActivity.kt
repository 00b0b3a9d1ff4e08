/*
 * Hosts the onboarding Compose UI and handles the location permission step. On first creation it
 * reads the flow type from the intent into the view model's trigger. A granted permission leads to
 * reading and saving the location. A denial, or any failure while locating, records analytics and
 * advances to the next screen.
 */
package com.peltaza.app.onboarding.ui

import android.Manifest
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.LocationData
import com.peltaza.app.common.data.model.getAddressString
import com.peltaza.app.onboarding.data.OnBoardType
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingActivity : AppCompatActivity() {

    val viewModel: OnboardingViewModel by viewModel()

    val locationPermissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            // Fine location is checked before coarse, and a permission missing from the result map
            // counts as not granted.
            permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false -> {
                getLocation()
            }

            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false -> {
                getLocation()
            }

            else -> {
                viewModel.trackEvent("geo_permission_denied")
                viewModel.goToNextScreen()
            }
        }
    }

    fun getLocation() {
        viewModel.trackEvent("geo_permission_granted", null)
        lifecycleScope.launch {
            runCatching {
                // A null location throws inside runCatching, so it ends in the onFailure branch
                // like any other error.
                val location = viewModel.bridge.getLocation(this@OnboardingActivity)
                    ?: error("Cannot get location: NULL")

                val locationData = LocationData(
                    lat = location.latitude,
                    lan = location.longitude,
                    address = location.getAddressString(this@OnboardingActivity, Locale.getDefault())
                )

                SaveLocationCoroutine(viewModel, locationData).execute()
            }.onFailure {
                AnalyticsLogger.logException(it)
                viewModel.goToNextScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on first creation, so a recreated activity keeps the type the retained view
        // model already holds.
        if (savedInstanceState == null) {
            // A missing extra defaults to 0, which selects PRE_ONBOARD; the int indexes the enum
            // in declaration order.
            val type: OnBoardType = OnBoardType.values()[intent.getIntExtra(".type", 0)]

            viewModel.onboardTypeTrigger.value = type
        }

        setContent {
            OnboardingFullScreen(this, viewModel)
        }
    }
}
