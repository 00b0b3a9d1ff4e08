/*
 * Shows a fullscreen promo for a feature and closes it when the user is done. When the view is
 * created, it reads a FunnelResponse.PromoOnline from the fragment arguments, puts its text into
 * the title, body and button, and loads the owner's avatar. Both buttons close the screen through
 * the hosting Router and then log a click event. A page view is logged and reported to the server
 * each time the view is created.
 */
package com.peltaza.app.presentation.ui.fragments.promoonline

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.presentation.feature.Analytics
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import timber.log.Timber

class PromoOnlineFragment : Fragment(R.layout.fragment_promo_online) {

    private val trackingService by inject<TrackService>()
    private val apiService by inject<ApiService>()

    /**
     * Built lazily on first use, so the injected services are resolved only when tracking first
     * runs.
     */
    private val analytics by lazy {
        Analytics(trackingService, apiService, "visibility_boost_promo_photo")
    }

    private lateinit var btnClose: ImageButton
    private lateinit var btnGotIt: Button
    private lateinit var avatar: ImageView
    private lateinit var textTitle: TextView
    private lateinit var textBody: TextView

    /**
     * If the activity is not a Router, the safe cast yields null and no fragment stack is cleared.
     */
    private fun onClose() {
        Timber.i("promoOnline fullscreen closed")
        (activity as? Router)?.clearStackFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "PromoOnlineFragment")

        btnClose = view.findViewById(R.id.btnClose)
        btnGotIt = view.findViewById(R.id.btnGotIt)
        avatar = view.findViewById(R.id.imageAvatar)
        textTitle = view.findViewById(R.id.textTitle)
        textBody = view.findViewById(R.id.textBody)

        // Without a promo to show, the screen closes right away.
        val promoOnline = arguments?.get("arg.promo_feature") as? FunnelResponse.PromoOnline
        if (promoOnline == null) {
            onClose()
        } else {
            textTitle.setText(promoOnline.title)
            textBody.setText(promoOnline.descr)
            btnGotIt.setText(promoOnline.button)

            // Injected locally, so it is resolved only on the branch that shows a promo.
            val ownerRepository: OwnerUserRepository by inject()
            // Runs in lifecycleScope, so loading is cancelled with the fragment's lifecycle; a
            // missing user or image passes an empty string to glide.
            lifecycleScope.launch {
                avatar.glide(ownerRepository.loadAsSimpleUser()?.image.orEmpty(), true, false)
            }
        }


        // Each handler closes the screen first, then logs its own event with the feature name.
        btnClose.onSingleClick {
            onClose()
            analytics.trackWithData("click_newFeaturePromo_close", analytics.featureName)
        }
        btnGotIt.onSingleClick {
            onClose()
            analytics.trackWithData(
                "click_newFeaturePromo_continue",
                analytics.featureName
            )
        }

        analytics.trackWithData("pageview_newFeaturePromo", analytics.featureName)
        // enqueue sends the call asynchronously and hands the result to TrackingRequestCallback.
        analytics.apiService.screenWasShown(analytics.featureName, "pageview_newFeaturePromo")
            .enqueue(TrackingRequestCallback)

    }
}
