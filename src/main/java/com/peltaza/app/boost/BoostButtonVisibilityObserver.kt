/*
 * Reacts to each funnel response by hiding or showing a boost button view. When shown, a click
 * stacks a BoostAsSubContainerFragment through the activity's Router and sends a tracking event.
 * If the view is a BoostButton, its look also follows the navigation model's boost state. The
 * navigation model comes from a lazy delegate, so it is first resolved on the first visible
 * response.
 */
package com.peltaza.app.boost

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerFragment
import com.peltaza.app.boost.widget.BoostButton
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import org.jetbrains.anko.support.v4.withArguments

class BoostButtonVisibilityObserver(
    private val view: View,
    private val mainNavigationViewModelDelegate: Lazy<MainNavigationViewModel>,
    private val configurator: BoostButtonConfigurator
) : Observer<FunnelResponse> {

    override fun onChanged(response: FunnelResponse?) {
        // A null response changes nothing, and the view keeps its current visibility.
        if (response == null) return

        if (!response.isShowBoostButton) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE

            // Reading value resolves the shared navigation model, so this needs the fragment
            // attached to an activity.
            val boostStateLiveData = mainNavigationViewModelDelegate.value.boostStateLiveData

            view.onSingleClick {
                val ctx = configurator.ctx
                // read, but not passed on to the fragment
                response.boostConfig
                BoostAsSubContainerFragment().withArguments("ARG_TAG_PAGE_VIEW_CONTEXT" to ctx)
                    .let { newFragment ->
                        ((configurator.fragment.activity as? Router))?.stackFragment(
                            newFragment
                        )
                    }

                // With data enabled, the payload is a map with pageviewCtx set to the
                // configurator's ctx and state set to an empty string, turned to JSON; otherwise
                // no data is sent.
                val data =
                    if (configurator.btnClickTrackDataEnabled) {
                        val map = mutableMapOf<String, String?>()
                        map["pageviewCtx"] = configurator.ctx
                        map["state"] = ""
                        map.toJson()
                    } else null

                mainNavigationViewModelDelegate.value.trackService.trackEvent(
                    configurator.btnClickTrack,
                    data
                ).enqueue(TrackingRequestCallback)
            }

            val boostBtn = view as? BoostButton
            boostBtn?.let { button ->
                boostStateLiveData.observe(configurator.fragment.viewLifecycleOwner) { boostEntity ->
                    boostEntity?.let {
                        // launchWhenResumed holds the update until the fragment is resumed, so the
                        // button is restyled only while it is on screen.
                        configurator.fragment.lifecycleScope.launchWhenResumed {
                            button.setupWithConfig(it)
                        }
                    }
                }
            }
        }
    }
}
