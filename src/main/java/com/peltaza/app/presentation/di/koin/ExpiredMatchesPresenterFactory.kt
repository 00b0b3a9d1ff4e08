/*
 * Builds an ExpiredMatchesPresenter from dependencies resolved in the requesting Koin scope;
 * singleItemModule registers it with factory, so every lookup runs invoke and returns a new
 * presenter.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ExpireMatchApi
import com.peltaza.app.presentation.ui.fragments.matchexpire.mvp.ExpiredMatchesPresenter
import com.peltaza.app.promo.PromoFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExpiredMatchesPresenterFactory : (Scope, ParametersHolder) -> ExpiredMatchesPresenter {
    override fun invoke(scope: Scope, params: ParametersHolder): ExpiredMatchesPresenter {
        val context = scope.androidContext()
        val trackService = scope.get<TrackService>()
        val promoFactory = scope.get<PromoFactory>()
        val expireMatchApi = scope.get<ExpireMatchApi>()
        // Arguments are passed by position in the constructor's order, which differs from the
        // lookup order above.
        return ExpiredMatchesPresenter(context, expireMatchApi, trackService, promoFactory)
    }
}
