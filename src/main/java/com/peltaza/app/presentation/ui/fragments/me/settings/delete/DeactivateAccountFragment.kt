/*
 * Shows the deactivated-account screen with two actions: reactivate the account through UserApi,
 * or log out through the inherited logout. A successful reactivation clears UserBanEventBus's last
 * event and restarts the app at SplashActivity. Tracking events go out for the page view, each
 * button and back presses. AnalyticsLogger records the screen along with the from argument.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareCallback
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.navigation.LogoutSupportFragment
import com.peltaza.app.navigation.UserBanEventBus
import com.peltaza.app.presentation.ui.activities.splash.SplashActivity
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.anko.onSingleClick
import okhttp3.ResponseBody
import org.koin.android.ext.android.inject

class DeactivateAccountFragment : LogoutSupportFragment() {

    private val userApi: UserApi by inject()

    val PAGE_VIEW = "pageview_deactivation"
    var onActive: (() -> Unit)? = null
    /**
     * Stays 0 unless the arguments carry a from value.
     */
    private var mFrom = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_deactiviate_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.active).onSingleClick {
            trackService.trackEvent("click_deactivation_activate")
                .enqueue(TrackingRequestCallback)
            userApi.activateAccount().enqueue(
                MiddlewareCallback(object : RequestModelListener<ResponseBody> {
                    override fun onFailure(error: ErrorResponse) {
                        // The response can arrive after the fragment is detached, so the toast is
                        // shown only while it is still added.
                        if (isAdded()) {
                            UiUtils.showErrorToast(context, error)
                        }
                    }

                    override fun onSuccess(response: ResponseBody) {
                        if (isAdded()) {
                            // The last ban event is cleared first, then a new task starts at
                            // SplashActivity and this activity finishes.
                            UserBanEventBus.clearLastEvent()
                            val intent = Intent(activity, SplashActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity?.startActivity(intent)
                            activity?.finish()
                        }
                    }
                })
            )
        }
        view.findViewById<View>(R.id.logout).onSingleClick {
            logout("click_deactivation_logout")
        }

        trackService.trackEvent(PAGE_VIEW).enqueue(TrackingRequestCallback)

        // newInstance always sets an empty Bundle, so this branch runs and getInt returns its
        // default 0, logging "DeactivateAccount from 0".
        if (arguments != null) {
            mFrom = requireArguments().getInt("from")
        }
        AnalyticsLogger.log("DeactivateAccount from $mFrom")
        AnalyticsLogger.setCurrentScreen(activity, "DeactivateAccount")

        // Bound to the fragment's lifecycle. While enabled, this callback takes the back press, so
        // only the tracking event is sent and the dispatcher's default back handling does not run.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            trackService.trackEvent("click_deactivation_back").enqueue(TrackingRequestCallback)
        }
    }

    companion object {
        /**
         * Gives Java callers an extra overload with no arguments.
         */
        @JvmOverloads
        fun newInstance(onActive: (() -> Unit)? = null): DeactivateAccountFragment {
            val b = Bundle()
            val frag = DeactivateAccountFragment()
            // onActive is held on the instance itself and not in the arguments Bundle.
            frag.onActive = onActive
            frag.arguments = b
            return frag
        }
    }
}
