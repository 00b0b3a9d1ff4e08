/*
 * Connects the billing module to app services. It keeps a trial-history tracking flag in shared
 * preferences and turns a title and text into a system notification JSON for the in-app
 * notification center. After a purchase it refreshes settings, limits, funnels and the user
 * without waiting for them. It also logs a purchase event and drives a loader dialog through one
 * shared delegate, so the loader should be shown before it is hidden.
 */
package com.peltaza.app.billing

import android.content.Context
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.billing.core.IBillingAppBridge
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.payment.dialog.BillingLoaderDialog
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class BillingAppBridge(
    private val context: Context,
    private val ownerRefresher: OwnerRefresher,
    private val ownerSettings: OwnerSettings,
    private val commonSettingsRepository: CommonSettingsRepository,
    private val inAppNotificationCenter: InAppNotificationCenter,
    private val preferencesHelper: PreferencesHelper
) : IBillingAppBridge {

    /**
     * Shared by showBillingLoader and hideBillingLoader; its styles are replaced just before each
     * show.
     */
    val loaderDelegate = BillingLoaderDialog.Delegate()

    override fun isNeedTrackUserHasTrialInOrderHistory(): Boolean {
        // Defaults to true when the key is absent, so tracking stays needed until
        // setUserTrialHistorySent writes false under the same key string.
        return preferencesHelper.sharedPreferences.getBoolean(
            "isNeedTrackUserHasTrialInOrderHistory", true
        )
    }

    override fun setUserTrialHistorySent() {
        preferencesHelper.sharedPreferences.edit {
            this.putBoolean("isNeedTrackUserHasTrialInOrderHistory", false)
        }
    }

    override fun showNotification(title: String, text: String, success: Boolean) {
        // If building the JSON throws, jsonObject becomes null and that null is still passed to
        // addJsonObject.
        val jsonObject = try {
            JSONObject().apply {
                put("type", "system")
                put("s", 999999999L)
                put("n", title)
                put("m", text)
                // Stores the enum ordinal, so reordering SystemType changes the icon value sent.
                put("icon", if (success) SocketConnectionHandler.SystemType.SUCCESS.ordinal else SocketConnectionHandler.SystemType.ERROR.ordinal)
                put("inappShow", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        inAppNotificationCenter.addJsonObject(jsonObject)
    }

    override fun updateFunnelAndUserAndLimits() {
        // Launches four concurrent child coroutines and returns at once; only an updateUser
        // failure is caught and logged here.
        GlobalScope.launch {
            launch {
                commonSettingsRepository.refreshFunnels()
            }
            launch {
                commonSettingsRepository.refreshFeaturesLimits()
            }
            launch {
                try {
                    ownerRefresher.updateUser("billing")
                } catch (e: Throwable) {
                    AnalyticsLogger.logException(e)
                }
            }
            launch {
                commonSettingsRepository.refreshAllNeededSettings()
            }
        }
    }

    override fun trackFireBaseEventPurchase() {
        AnalyticsLogger.trackEvent("event_purchase")
    }

    override fun showBillingLoader(
        forFeature: Int,
        activity: FragmentActivity,
        showLoaderResId: Int,
        showLoaderResIdPro: Int
    ) {
        // features 12 and 54 use the regular loader style, all others the pro one
        if (forFeature == 12 || forFeature == 54) {
            // Exactly one of the two resource ids is set; the regular id goes first and the pro id
            // second.
            loaderDelegate.styles = BillingLoaderDialog.Styles(showLoaderResId, null)
        } else {
            loaderDelegate.styles = BillingLoaderDialog.Styles(null, showLoaderResIdPro)
        }
        loaderDelegate.showDialog(activity)
    }

    override fun hideBillingLoader() {
        loaderDelegate.hideDialog()
    }
}
