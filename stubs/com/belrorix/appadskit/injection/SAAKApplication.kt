// Stand-in for the Snap app-ads kit's start (com.belrorix.appadskit.injection.SAAKApplication), because the
// kit is not served and its own start stands over a Dagger component that is missing. Ads are not rebuilt:
// init keeps the app ids it is given and a component whose subscriptions can be disposed, and nothing is
// tracked or sent.
package com.belrorix.appadskit.injection

import android.content.Context

object SAAKApplication {

    var sAAKComponent: SAAKComponent? = null

    @JvmStatic
    fun init(context: Context, snapkitAppIds: List<String>) {
        sAAKComponent = SAAKComponent(snapkitAppIds.toSet())
    }
}

/** The kit's component: the ids it was started with and its one kit object. */
class SAAKComponent(val snapkitAppIds: Set<String>) {
    private val kit = SAAK()
    fun sAAK(): SAAK = kit
}

class SAAK {
    val compositeDisposable = CompositeDisposable()
}

/** The kit's subscriptions (it makes none here); b() disposes them (the name the app calls). */
class CompositeDisposable {
    var disposed = false
        private set

    fun b() {
        disposed = true
    }
}
