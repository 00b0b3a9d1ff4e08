package com.peltaza.app.thirdpartysdk

import android.app.Application
import android.content.Context.MODE_PRIVATE

import androidx.core.content.edit

import com.peltaza.app.thirdpartysdk.adjust.AdjustSdkWrapper
import com.peltaza.app.thirdpartysdk.facebook.FacebookSdkWrapper

import timber.log.Timber

/**
 * Init all third party SDKs to track metrics. Used for Analytics and Advertisement trackings.
 * - Used to init Adjust SDK, Facebook SDK and more.
 */
class SDKInitializer(private val app: Application) {

    /**
     * Per-SDK tracking consent is stored here, keyed by SDKType.type.
     */
    val sharedPreferences = app.getSharedPreferences("legal", MODE_PRIVATE)
    private val sdks: MutableMap<SDKType, SDKWrapper> = mutableMapOf()

    /**
     * Keeps one wrapper per type. Only wrappers created here take part in initSdks and in tracking
     * updates.
     */
    fun getOrCreate(type: SDKType): SDKWrapper {
        return sdks.getOrElse(type) {
            val instance = when(type) {
                SDKType.ADJUST -> AdjustSdkWrapper(app)
                SDKType.FACEBOOK_ADVERTISEMENT -> FacebookSdkWrapper()
            }

            sdks[type] = instance
            instance
        }
    }

    /**
     * Init registered third party SDKs.
     *  - SDKs initialized on demand are skipped here.
     *  - Each SDK gets the tracking state stored in the preferences.
     */
    suspend fun initSdks() {
        // This only logs. With an empty map, no SDK gets initialized.
        if(sdks.isEmpty()) {
            Timber.e("initSdks() called, but SDK list is empty! Call register sdk first!")
        }

        // Each started SDK gets tracking off unless a value was stored for its type.
        sdks.filterValues {
            !it.initOnDemand()
        }.forEach { (type, sdk) ->
            sdk.init(app)

            sdk.setTrackingEnabled(
                sharedPreferences.getBoolean(type.type, false)
            )
        }
    }

    /**
     * Returns whether the SDK is allowed to track the user.
     * */
    fun isTrackingEnabled(type: SDKType): Boolean {
        val sdkTrackingEnabled = sdks[type]?.isTrackingEnabled() ?: false

        Timber.d("isTrackingEnabled() called with: type = $type and sdkTrackingEnabled = $sdkTrackingEnabled")

        // A stored preference wins. The SDK's own state is used only when nothing was saved.
        return sharedPreferences.getBoolean(
            type.type,
            sdkTrackingEnabled
        )
    }

    /**
     * Enable/Disable data tracking of trackers.
     * */
    suspend fun setTrackingEnabledForAll(enable: Boolean, keepUserChanges: Boolean = false) {
        Timber.d("setTrackingEnabledForAll() called with: enable = $enable")

        SDKType.values().forEach {
            // With keepUserChanges, a type that already has a stored value keeps it, and its SDK
            // is left untouched.
            if(keepUserChanges && sharedPreferences.contains(it.type)) {
                Timber.i("User already changed ${it.type}. Ignore it here.")
                return@forEach
            }

            // Written even when no wrapper exists yet, so initSdks applies it later.
            sharedPreferences.edit {
                putBoolean(it.type, enable)
            }

            sdks[it]?.setTrackingEnabled(enable)
        }
    }
}
