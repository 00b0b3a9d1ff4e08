package com.peltaza.app.promo.presentation.congratulation.daily

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import kotlin.jvm.internal.Lambda
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

/**
 * Lazily resolves [CongratulationAnalytics] from the Koin scope of the given component.
 * The qualifier and parameters passed in are not used; the lookup is always unqualified.
 */
class CongratulationAnalyticsProvider(
    @JvmField val component: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: Function0<*>?,
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Each call repeats the scope lookup, since nothing is cached here. The result is typed Any?,
     * so callers must cast it to CongratulationAnalytics.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? =
        component.getKoinScope().get<Any?>(CongratulationAnalytics::class, null, null)
}
