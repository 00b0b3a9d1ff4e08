/*
 * Shows the closing registration step. It builds a RegmasterFinalView from the parcelable config
 * stored under "key_config" and the shared view model's gender. When that view emits, it waits the
 * configured number of seconds and then finishes the flow through the shared view model. Back
 * navigation is disabled, and a page view is tracked once the view exists.
 */
package com.peltaza.app.regflow.constructor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.regflow.constructor.ui.view.RegmasterFinalView
import com.peltaza.app.regflow.data.RegflowData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Фрагмент для завершающего экрана регистрации
 */
internal class FiltersFinalFragment :
    CommonRegflowFragment<RegflowData.RegflowFinalData>() {
    /**
     * With false, the inherited back callback still intercepts back presses but does nothing.
     */
    override val backAllowed: Boolean = false
    /**
     * Reading this throws IllegalArgumentException when the arguments hold no config.
     */
    override val stepName: String
        get() = config.key

    /**
     * Конфигурация для фрагмента
     */
    val config: RegflowData.RegflowFinalData
        get() =
            arguments?.getParcelable("key_config") ?: throw IllegalArgumentException()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an attached context, no view is built.
        val context = context ?: return null
        val view =
            RegmasterFinalView.Builder()
                .apply {
                    finalScreen = config
                    gender = sharedViewModel.gender
                }
                .buildInflatedView(context)
        // The wait runs in the fragment's lifecycle scope, so it is cancelled if the fragment is
        // destroyed first.
        view.finalViewLiveData.observe(viewLifecycleOwner) {
            // ждём указанное в конфигурации число секунд и завершаем регфлоу
            lifecycleScope.launch {
                // config.delay is in seconds, so 3 becomes 3000 ms.
                delay(TimeUnit.SECONDS.toMillis(config.delay))
                sharedViewModel.finalScreen()
            }
        }
        return view
    }

    /**
     * Calling super first runs the shared setup, including the back callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sharedViewModel.trackingHelper.trackingService
            .trackEvent("pageview_regflowMaster_final")
            .enqueue(TrackingRequestCallback)
    }
}
