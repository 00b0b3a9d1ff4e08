/*
 * Shows a Compose screen that asks for location access, drives the location helper through
 * permission and location-settings results, and hands a usable fix to a host listener. An integer
 * state from 1 to 4, changed only through updateState, picks which analytics events the two
 * buttons send and what ALLOW does: restart the LocationHelper or open the app's system settings
 * page. System results arrive through onRequestPermissionsResult, onActivityResult and the
 * OnLocationHelperListener callbacks. These move the state and clear the shared loadingState,
 * which disables DON'T ALLOW and shows ALLOW's spinner. A location that is not (0, 0) is finally
 * passed to Listener.onLocation for validation, and most steps are reported to TrackService.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePromptFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.PromptValidationCallback
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.presentation.ui.utils.location.BaseLocationHelper
import com.peltaza.app.presentation.ui.utils.location.LocationHelper
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import io.nlopez.smartlocation.SmartLocation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

/**
 * Acts as its own location-helper listener, so the LocationHelper built in onCreate calls back
 * into onLocation, onLocationReceived and onLocationFailed on this fragment.
 */
class PromptCoordinatesFragment : BasePromptFragment(), BaseLocationHelper.OnLocationHelperListener {

  /**
   * Set by the host; every call goes through ?., so with no listener, skipping and delivering a
   * location do nothing.
   */
  var listener: Listener? = null

  /**
   * Built in onCreate, so it must not be touched before onCreate runs; both button handlers and
   * the result callbacks depend on it.
   */
  lateinit var locationHelper: LocationHelper

  /**
   * Resolved lazily from the Koin scope the first time an event is tracked, which is normally the
   * updateState(1) call in onViewCreated.
   */
  @OptIn(KoinInternalApi::class)
  val trackService by lazy { getKoinScope().get<TrackService>() }

  /**
   * True while a location request is in flight; set by the ALLOW button and reset by onResume,
   * onActivityResult, updateState, onLocationFailed and a missing last location.
   */
  val loadingState = MutableStateFlow(value = false)
  /**
   * Only read when building event payloads, where its value is sent as the hide field.
   */
  val hideLocation = MutableStateFlow(value = false)

  /**
   * Overridden so the base prompt sees this step as the coordinates confirmation type.
   */
  override var systemConfirm = SystemConfirm(SystemConfirm.ConfirmType.TYPE_COORDINATES)

  /**
   * Plain field, not Compose state: changing it causes no recomposition, and the button lambdas
   * read its current value only at click time.
   */
  var state = 1

  /**
   * Mode label attached to events, for example skippable = true gives soft and skippable = false
   * gives hard.
   */
  val trackPromptMode: String
    get() = if (systemConfirm.skippable) "soft" else "hard"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The third argument, 201, is the request code that onActivityResult matches to treat a result
    // as coming from this helper.
    locationHelper = LocationHelper(
      this,
      this,
      201
    )
  }

  /**
   * Returns a ComposeView instead of inflating XML; everything on screen is built inside
   * setContent.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
    ComposeView(requireContext()).apply {
      setContent {
        AppTheme(false) {
          Box(
            modifier = Modifier
              .fillMaxSize()
              .background(LocalCommonColors.current.background.primary)
              .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = CommonGeometry.Spacing.xl6,
              ),
            contentAlignment = Alignment.TopStart,
          ) {
            // Collecting here makes the buttons recompose whenever loadingState changes.
            val isLoading by loadingState.collectAsState()
            hideLocation.collectAsState()

            Text(
              modifier = Modifier.padding(
                top = CommonGeometry.Spacing.xl6,
              ),
              text = "I ain’t being sus fam, I gotta know your location for some stuff to work.",
              style = LocalAppTypography.current.h2Bold,
              color = LocalCommonColors.current.text.primary,
              textAlign = TextAlign.Center,
            )

            Box(
              modifier = Modifier
                .fillMaxWidth()
                .padding(
                  horizontal = CommonGeometry.Spacing.m,
                )
                .border(
                  width = CommonGeometry.BorderWidth.m,
                  color = LocalCommonColors.current.text.secondary,
                  shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl6),
                )
                .align(Alignment.Center),
            ) {
              Column(
                modifier = Modifier
                  .fillMaxWidth()
                  .padding(CommonGeometry.Spacing.xl6),
                verticalArrangement = Arrangement.spacedBy(
                  space = CommonGeometry.Spacing.m,
                ),
                horizontalAlignment = Alignment.Start,
              ) {
                Text(
                  modifier = Modifier,
                  text = "“Peltaza” wants to use your location",
                  style = LocalAppTypography.current.b2Bold,
                  color = LocalCommonColors.current.text.primary,
                )

                Text(
                  modifier = Modifier,
                  text = "Peltaza uses your location for Search, Filters and Recommendations",
                  style = LocalAppTypography.current.b2Regular,
                  color = LocalCommonColors.current.text.primary,
                )

                Row(
                  modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = CommonGeometry.Spacing.xl6),
                  horizontalArrangement = Arrangement.End,
                  verticalAlignment = Alignment.Top,
                ) {
                  // Disabled while loading, so a skip cannot race an in-flight location request.
                  AppButton(
                    modifier = Modifier,
                    text = "DON'T ALLOW",
                    style = AppButtonsDefaults.ghost(),
                    enabled = !isLoading,
                    onClick = {
                      when (state) {
                        // States 1 and 2 both come from the basic prompt, before or after a denial
                        // with rationale, so they share one event.
                        1, 2 -> {
                          trackEvent("click_location_notNow")
                        }

                        // State 3 is the permanently denied case.
                        3 -> {
                          trackEvent("click_locationPrompt_notNow")
                        }

                        // State 4 follows a non-OK result from request 201.
                        4 -> {
                          trackEvent("click_locationPromptOffGps_notNow")
                        }
                      }

                      listener?.onSkipCoordPrompt()
                    }
                  )

                  // After the state-specific branch runs, the handler always sets loadingState to
                  // true. For example, in state 3 updateState(1) clears it and then it is set
                  // again, and onResume clears it once the user returns from settings.
                  AppButton(
                    modifier = Modifier,
                    text = "ALLOW",
                    style = AppButtonsDefaults.ghost(),
                    loading = isLoading,
                    onClick = {
                      when (state) {
                        // Logs geo_permission_show only when fine location is not yet granted,
                        // because only then can starting the helper lead to a system permission
                        // dialog.
                        1 -> {
                          trackEventAndData(
                            key = "click_location_allow",
                            data = mapOf(
                              "mode" to trackPromptMode,
                              "hide" to hideLocation.value,
                            ).toJson(),
                          )

                          this@PromptCoordinatesFragment.context?.let { context ->
                            if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.ACCESS_FINE_LOCATION
                              ) != PackageManager.PERMISSION_GRANTED
                            ) {
                              trackEvent("geo_permission_show")
                            }
                          }

                          // Starts the helper, whose permission and settings results come back
                          // through onRequestPermissionsResult and onActivityResult.
                          locationHelper.start()
                        }

                        // Retry after a denial with rationale: the same start call, without the
                        // permission-show event.
                        2 -> {
                          trackEventAndData(
                            key = "click_location_allow",
                            data = mapOf(
                              "mode" to trackPromptMode,
                              "hide" to hideLocation.value,
                            ).toJson(),
                          )

                          locationHelper.start()
                        }

                        // The system dialog will no longer be shown, so the only route is the
                        // app's details page in system settings.
                        3 -> {
                          trackEventAndData(
                            key = "click_locationPrompt_openSettings",
                            data = mapOf(
                              "mode" to trackPromptMode,
                              "hide" to hideLocation.value,
                            ).toJson(),
                          )

                          // open settings for permission
                          this@PromptCoordinatesFragment.context?.let { context ->
                            Intent().apply {
                              // The package: URI built from the app's own package name makes the
                              // settings screen open on this app.
                              action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                              data = Uri.fromParts("package", context.packageName, null)
                            }.takeIf { intent ->
                              intent.resolveActivity(context.packageManager) != null
                            }?.also {
                              context.startActivity(it)
                            }
                          }

                          // Resets to the first state so that, on return from settings, ALLOW
                          // starts the helper again and checks the permission afresh.
                          updateState(1)
                        }

                        // Retry after location settings were not enabled: restarting the helper
                        // repeats the request.
                        4 -> {
                          trackEventAndData(
                            key = "click_locationPromptOffGps_enableGPS",
                            data = mapOf(
                              "mode" to trackPromptMode,
                              "hide" to hideLocation.value,
                            ).toJson(),
                          )

                          locationHelper.start()
                        }
                      }

                      loadingState.value = true
                    }
                  )
                }
              }

              // Loops the animation forever; while the asset is still loading, composition is null
              // and nothing is drawn.
              val composition by rememberLottieComposition(
                LottieCompositionSpec.Asset("lottie/location_prompt_accept.json")
              )
              val progress by animateLottieCompositionAsState(
                composition = composition,
                iterations = LottieConstants.IterateForever,
              )

              LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier
                  .size(104.dp)
                  .align(Alignment.BottomEnd)
                  .padding(
                    top = CommonGeometry.Spacing.m,
                    end = CommonGeometry.Spacing.xl2,
                  ),
              )
            }

            // Bottom-aligned inside the full-size Box, so it stays pinned below the centered
            // dialog card.
            Column(
              modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(CommonGeometry.Spacing.xl3),
              verticalArrangement = Arrangement.Top,
              horizontalAlignment = Alignment.CenterHorizontally,
            ) {
              Image(
                modifier = Modifier
                  .padding(
                    bottom = CommonGeometry.Spacing.m,
                  ),
                painter = painterResource(R.drawable.r_checkmark_shield_fill),
                contentDescription = "",
                colorFilter = ColorFilter.tint(
                  color = LocalCommonColors.current.colors.bluePrimary,
                  blendMode = BlendMode.SrcIn,
                )
              )

              Text(
                modifier = Modifier.padding(
                  bottom = CommonGeometry.Spacing.xl3,
                ),
                text = "Not to worry, I finna make sure that this data stays protected from those third party deals, no cap!",
                style = LocalAppTypography.current.b2Bold,
                color = LocalCommonColors.current.colors.bluePrimary,
                textAlign = TextAlign.Center,
              )
            }
          }
        }
      }
    }

  /**
   * The initial state is set here rather than in onCreate, so its page-view event is sent each
   * time the view is recreated.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    updateState(1)
  }

  /**
   * Maps the permission result to a state: granted hands control back to the helper, and denied
   * picks state 2 or 3.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    when (requestCode) {
      // Only request codes 69 and 70 are handled here; any other code is ignored.
      69, 70 -> {
        // An empty grantResults array, as when the request is interrupted, gives null and falls
        // into the else branch, so nothing changes.
        when (grantResults.getOrNull(index = 0)) {
          PackageManager.PERMISSION_GRANTED -> {
            trackEvent("geo_permission_granted")

            locationHelper.onRequestPermissionsResult(requestCode, grantResults)
          }

          PackageManager.PERMISSION_DENIED -> {
            trackEvent("geo_permission_denied")

            // After a denial, the rationale check is true only while the system dialog can still
            // be shown again. False means the user chose not to be asked again, which leads to
            // state 3 and the settings route.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
              updateState(
                state = 2
              )
            } else {
              trackEvent("geo_permission_neverShow")

              updateState(
                state = 3
              )
            }
          }

          else -> {
            // skip
          }
        }
      }

      else -> {
        // skip
      }
    }
  }

  /**
   * Only request code 201, the code given to LocationHelper, is handled; any other code just
   * clears the loading flag.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    when (requestCode) {
      201 -> {
        when (resultCode) {
          Activity.RESULT_OK -> {
            // RESULT_OK lets the helper go on and request the fix.
            trackEvent("geo_permission_granted_gpsEnabled")

            locationHelper.onActivityResult(requestCode, resultCode)
          }

          else -> {
            // Any other result code, including cancel, moves to state 4, where ALLOW retries the
            // helper.
            trackEvent("geo_permission_granted_gpsDisabled")

            updateState(
              state = 4
            )
          }
        }
      }

      else -> {
        // skip
      }
    }

    // Runs for every request code, so the buttons are re-enabled whatever the outcome.
    loadingState.value = false
  }

  /**
   * Clears loading on every resume, including the return from the settings screen opened in state
   * 3.
   */
  override fun onResume() {
    super.onResume()

    loadingState.value = false
  }

  override fun onLocationReceived() {
    oneTimeCoroutineScope {
      launch(Dispatchers.Main) {
      }
    }

    // The mode string is sent as data, the same value used in page-view events.
    trackEventAndData(
      key = "geoSettings_on",
      data = trackPromptMode
    )

    // If the fragment is detached and context is null, neither onLocation runs nor is loading
    // cleared.
    context?.let { context ->
      val smartLocation = SmartLocation.with(context)

      // Uses the provider's last known location, which can be null. In that case only the
      // loading flag is cleared.
      val currentLocation = smartLocation.location().lastLocation

      if (currentLocation != null) {
        onLocation(currentLocation)
      } else {
        loadingState.value = false
      }
    }
  }

  /**
   * Called with the helper's fix or, via onLocationReceived, with the last known location.
   */
  override fun onLocation(location: Location) {
    if (location != null) {
      // A fix at exactly latitude 0 and longitude 0 is treated as invalid: it is reported twice, a
      // toast is shown, and the listener is not called.
      if (location.latitude == 0.0 && location.longitude == 0.0) {
        trackEventAndData(
          key = "error_location",
          data = "Invalid location data"
        )

        trackEventAndData(
          key = "geoCoordinates_received",
          data = "not valid"
        )

        context?.let { context ->
          Toast.makeText(context, "Invalid location data", Toast.LENGTH_LONG).show()
        }

        return
      }

      trackEventAndData(
        key = "geoCoordinates_received",
        data = "valid"
      )

      // Validation is delegated to the host; the callback decides whether this step finishes or is
      // skipped.
      listener?.onLocation(location, object : PromptValidationCallback {
        // On success the helper is stopped, and the flow moves on through the host's handling.
        override fun <T> onSuccess(value: T) {
          oneTimeCoroutineScope {
            launch(Dispatchers.Main) {
            }
          }

          locationHelper.stop()
        }

        // On a server error it logs the detail message (empty if absent), shows an error toast and
        // stops the helper. It then skips the prompt, so the flow continues without coordinates.
        override fun onFailed(response: ErrorResponse) {
          trackEventAndData(
            key = "errorServer_location",
            data = response.error?.detailMessage.orEmpty()
          )

          UiUtils.showErrorToast(context, response)

          oneTimeCoroutineScope {
            launch(Dispatchers.Main) {
            }
          }

          locationHelper.stop()

          listener?.onSkipCoordPrompt()
        }
      })
    }
  }

  /**
   * Reports the failure and clears the loading flag. The state stays as it is.
   */
  override fun onLocationFailed(type: BaseLocationHelper.LocationFailedEvent) {
    // The event payload is the failure type's string form.
    trackEventAndData(
      key = "error_location",
      data = type.toString()
    )

    // Problem with GPS
    context?.let { context ->
      Toast.makeText(context, "Location service failed", Toast.LENGTH_LONG).show()
    }

    // The state is left unchanged, so the same ALLOW action can be retried.
    loadingState.value = false
  }

  /**
   * The only place that changes state. It also sends the matching page-view event and clears
   * loading. State 2 sends no page view.
   */
  fun updateState(state: Int) {
    this.state = state

    when (state) {
      1 -> {
        trackEventAndData(
          "pageview_location",
          trackPromptMode
        )
      }

      3 -> {
        trackEventAndData(
          "pageview_locationPrompt",
          trackPromptMode
        )
      }

      4 -> {
        trackEventAndData(
          "pageview_locationPromptOffGps",
          trackPromptMode
        )
      }
    }

    // Clearing here also undoes a loading flag set before a state change.
    loadingState.value = false
  }

  /**
   * Sends the event asynchronously; the outcome goes to TrackingRequestCallback and is not
   * awaited.
   */
  fun trackEvent(key: String) {
    trackService.trackEvent(key)
      .enqueue(TrackingRequestCallback)
  }

  /**
   * Same as trackEvent, but with a data string, often JSON built with toJson.
   */
  fun trackEventAndData(key: String, data: String) {
    trackService.trackEvent(key, data)
      .enqueue(TrackingRequestCallback)
  }

  /**
   * Implemented by the host that owns the prompt flow.
   */
  interface Listener {
    /**
     * The host must answer through the callback, because the helper is stopped only in its
     * onSuccess or onFailed.
     */
    fun onLocation(location: Location, callback: PromptValidationCallback)
    /**
     * Called for DON'T ALLOW in any state and after a failed server validation.
     */
    fun onSkipCoordPrompt()
  }

  companion object
}
