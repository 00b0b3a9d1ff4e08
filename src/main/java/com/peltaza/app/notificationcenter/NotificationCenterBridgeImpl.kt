/*
 * Connects the notification center to the app's socket stream, date formatting, navigation and
 * paid unblur flow. Socket events become parsed node events. Navigation calls act only when the
 * host activity implements the right router interface, and otherwise do nothing. An unblur request
 * starts on an IO coroutine, and every UI callback or promo screen is sent back to the main
 * dispatcher.
 */
package com.peltaza.app.notificationcenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.notificationcenter.remote.node.NotificationNodeEvent
import com.peltaza.app.notificationcenter.remote.node.toNotificationNodeEvent
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.socket.SocketNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class NotificationCenterBridgeImpl(
    val unblurService: UnblurService
) : NotificationCenterBridge {
    /**
     * One instance, created with this bridge, is used by both the store path and the promo path of
     * every unblur call.
     */
    val promoFactory = PromoFactory()

    override fun listenNotificationNodeEvents(): Flow<NotificationNodeEvent> {
        // Only RawJson node events get through the type filter, so other socket event kinds never
        // reach the parser.
        return SocketNotifier.listenRawEvents()
            .filterIsInstance<SocketNotifier.NodeEvent.RawJson>()
            .map { it.rawJson }
            // Events that fail to parse are dropped
            .mapNotNull { json -> runCatching { json.toNotificationNodeEvent() }.getOrNull() }
    }

    override fun getDateThreadFormat(time: Long, context: Context): String {
        return UiUtils.getDateThreadFormat(time, context)
    }

    override fun openProfile(
        host: Activity,
        profileId: Long
    ) {
        (host as? MainRouter)?.let {
            // The "pageview_visitor" tag is passed the same way by the profile, thread, store and
            // promo paths in this class.
            val data = OpenProfileData(profileId, "pageview_visitor")
            it.stackFragment(ProfileFragment.newInstance(data, null))
        }
    }

    override fun openThread(
        host: Activity,
        threadId: Long
    ) {
        // Unlike openProfile, there is no router check here, and the host is handed straight to
        // ThreadActivity.
        ThreadActivity.newInstance(host, threadId, "pageview_visitor")
    }

    /**
     * If the activity is not a MainRouter, the fragment is silently not shown.
     */
    override fun stackFragmentToMainRouter(
        activity: Activity,
        fragment: Fragment
    ) {
        (activity as? MainRouter)?.stackFragment(fragment)
    }

    override fun unBlurEvent(
        host: Activity,
        scope: CoroutineScope,
        eventId: Long,
        onSuccess: () -> Unit
    ) {
        // The action carries only the event id, and the service decides whether to consume the
        // feature or return a promo.
        val action = UnblurService.UnblurAction(eventId)
        scope.launch(Dispatchers.IO) {
            unblurService.consumeFeatureOrShowPromo(
                action = action,
                onResult = { requestResult ->
                    if (requestResult.isSuccess()) {
                        // The success action is posted to Main, so onSuccess runs on the main
                        // thread whichever thread calls onResult.
                        scope.launch(Dispatchers.Main) {
                            onSuccess.invoke()
                        }
                    } else {
                        // A failed request is only logged and onSuccess is not called. If there is
                        // no error message, the text ends in "null".
                        AnalyticsLogger.logException(
                            Exception("Failed to unblur, no limitation, but request is failed.\nCause: ${requestResult.errorResponseOrNull()?.error?.message}")
                        )
                    }
                },
                onPromo = { feature, promoRequestResult, isTrialShownAlready ->
                    // A trial already shown leads to the store, otherwise the promo is offered
                    if (isTrialShownAlready) {
                        (host as? Router)?.let {
                            scope.launch(Dispatchers.Main) {
                                promoFactory.showPremiumStore(
                                    router = it,
                                    pageView = "pageview_visitor",
                                    purchaseContext = EVENT_ID_UNBLUR
                                )
                            }
                        }
                    } else {
                        // Subscribing through the trial promo counts as success. The
                        // isTrialShowedAlready argument is ignored.
                        val trialListener = object : OnTrialListenerImpl() {
                            override fun onSuccessSubscribe(isTrialShowedAlready: Boolean) {
                                scope.launch(Dispatchers.Main) {
                                    onSuccess.invoke()
                                }
                            }
                        }
                        (host as? Router)?.let {
                            // If the host is not a Router, neither the store nor the promo
                            // appears, so onSuccess never runs.
                            scope.launch(Dispatchers.Main) {
                                // promoOffer is null when the promo request failed, and it is
                                // passed on unchanged.
                                promoFactory.showPromo(
                                    router = it,
                                    purchaseContext = EVENT_ID_UNBLUR,
                                    pageViewContext = "pageview_visitor",
                                    promoOffer = promoRequestResult.getOrNull(),
                                    onTrialListener = trialListener
                                )
                            }
                        }
                    }
                }
            )
        }
    }

    companion object {
        /**
         * Given as purchase context on both promo paths, so store and promo purchases are tagged
         * as coming from an unblur.
         */
        private const val EVENT_ID_UNBLUR = 26
    }
}
