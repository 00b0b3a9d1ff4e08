// Stand-in for the start of an ad kit (Snap App Ads Kit: SAAKApplication and its Dagger component),
// which is not served; ads and ad-conversion tracking are not rebuilt. init keeps the app ids the app
// passes, as the kit keeps them, and gives a component whose subscriptions MainViewModel disposes
// when it is cleared. No ad is requested and no event leaves the app.
package com.belrorix.appadskit.injection

import android.content.Context

object SAAKApplication {

    var sAAKComponent: SAAKComponent? = null

    @JvmStatic
    fun init(context: Context, snapkitAppIds: List<String>) {
        context.getSharedPreferences("SP_AAK", Context.MODE_PRIVATE).edit()
            .putStringSet("SP_KEY_AAK_SNAPKIT_APP_IDS", snapkitAppIds.toSet())
            .apply()
        sAAKComponent = SAAKComponent()
    }
}

class SAAKComponent {
    private val sAAK = SAAK()

    fun sAAK(): SAAK = sAAK
}

class SAAK {
    val compositeDisposable = SAAKSubscriptions()
}

/** The kit's running subscriptions; b() disposes them (none run in the stand-in). */
class SAAKSubscriptions {
    var disposed = false
        private set

    fun b() {
        disposed = true
    }
}
