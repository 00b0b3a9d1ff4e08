/*
 * Shows a Compose bottom sheet built from DynamicSheetData taken from the fragment arguments, and
 * reports its lifecycle through TrackService. The display event is sent once the view is created.
 * A button click sends its own event, may open a deep link and then dismisses. The close event is
 * sent on dismiss only when no button was clicked.
 */
package com.peltaza.app.bottomsheet.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.galmetia.design.system.AppTheme
import com.peltaza.app.bottomsheet.entity.DynamicSheetData
import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import org.koin.android.ext.android.inject

open class DynamicBottomSheetDialog : BaseBottomSheetDialog() {

    private val trackService: TrackService by inject()

    val data: DynamicSheetData by lazy {
        // Read once on first access; requireNotNull throws if the arguments lack a parcelable
        // under ".data".
        requireNotNull(arguments?.getParcelable<DynamicSheetData>(".data"))
    }

    override val darkModeSupport = true

    /**
     * Set by a button click before dismissal, so onDismiss can tell an action from a plain close.
     */
    private var actionButtonClicked = false

    override fun createContentView(): View = ComposeView(requireContext()).apply {
        setContent {
            AppTheme {
                DynamicBottomDialogScreen(
                    data = data,
                    onClick = {
                        actionButtonClicked = true
                        trackEvent(it.track)
                        it.deepLink?.let { deepLink ->
                            val navigationBridge: NavigationBridge by inject()
                            navigationBridge.openDeepLink(requireActivity(), deepLink)
                        }
                        dismissAllowingStateLoss()
                    },
                )
            }
        }
    }

    fun trackEvent(key: String) {
        trackService.trackEvent(key).enqueue(TrackingRequestCallback)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!actionButtonClicked) data.closeTrack?.let(::trackEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data.displayTrack?.let(::trackEvent)
    }
}
