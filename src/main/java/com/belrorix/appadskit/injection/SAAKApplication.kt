/*
 * init builds the Dagger component and stores the Snap Kit app ids in preferences for
 * SnapAppAdsKit to read. On a first launch it tracks APP_INSTALL and clears the flag, then tracks
 * APP_OPEN on every call. init must run before sAAKComponent is read.
 */
package com.belrorix.appadskit.injection

import android.content.Context
import com.belrorix.appadskit.external.SAAKConversionEventType
import com.belrorix.appadskit.external.SAAKRegistrationConfiguration

object SAAKApplication {
    
    lateinit var sAAKComponent: SAAKComponent
    
    @JvmStatic
    fun init(
        context: Context,
        snapkitAppIds: List<String>
    ) {
        sAAKComponent = DaggerSAAKComponent.builder()
            .sAAKModule(SAAKModule(context))
            .build()
        
        sAAKComponent.sAAK().run {
            // Converting to a set collapses duplicate ids and drops their order.
            sAAKPreference.getPreference()
                ?.edit()
                ?.putStringSet(
                    "SP_KEY_AAK_SNAPKIT_APP_IDS",
                    snapkitAppIds.toSet()
                )
                ?.apply()
            
            // A null preference object also counts as a first launch, and since the flag write
            // below is skipped then, install is tracked on every such init.
            if (sAAKPreference.getPreference()?.getBoolean("SP_KEY_AAK_FIRST_LAUNCH", true) != false) {
                trackEvent(
                    SAAKRegistrationConfiguration(
                        SAAKConversionEventType.APP_INSTALL
                    )
                )
                // This runs right after subscription, whether or not the install send later
                // succeeds.
                sAAKPreference.getPreference()
                    ?.edit()
                    ?.putBoolean("SP_KEY_AAK_FIRST_LAUNCH", false)
                    ?.apply()
            }
            
            trackEvent(
                SAAKRegistrationConfiguration(
                    SAAKConversionEventType.APP_OPEN
                )
            )
        }
    }
}
