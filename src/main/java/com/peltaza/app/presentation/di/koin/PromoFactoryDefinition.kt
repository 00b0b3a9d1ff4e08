/*
 * Supplies PromoFactory to Koin by calling its no-argument constructor on each invocation, with
 * nothing taken from the scope or the parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.promo.PromoFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PromoFactoryDefinition : Function2<Scope, ParametersHolder, PromoFactory> {
    override fun invoke(scope: Scope, params: ParametersHolder): PromoFactory {
        return PromoFactory()
    }
}
