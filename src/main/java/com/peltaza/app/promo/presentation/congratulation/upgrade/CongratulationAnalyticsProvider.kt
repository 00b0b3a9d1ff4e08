/*
 * Supplies a CongratulationAnalytics instance on demand, looking it up in the Koin scope tied to
 * the component on each call instead of at construction.
 */
package com.peltaza.app.promo.presentation.congratulation.upgrade

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [CongratulationAnalytics] from the Koin scope of the given component.
 */
class CongratulationAnalyticsProvider(
    val component: ComponentCallbacks,
    qualifier: Qualifier?,
    function: Function0<*>?,
) : () -> CongratulationAnalytics {
    /**
     * The opt-in is needed because getKoinScope is marked as Koin internal API.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): CongratulationAnalytics {
        // The lookup is by type alone; if nothing is bound, Koin throws instead of returning null.
        return component.getKoinScope()
            .get<CongratulationAnalytics>()
    }
}
