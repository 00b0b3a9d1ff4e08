/*
 * Assembles a RecommendedProfileBridgeImpl from three dependencies resolved from the scope: a
 * PromoFactory, a ThreadRepository passed as repository, and a UserSympathyService passed as
 * likeService.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.recomendedProfiles.RecommendedProfileBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RecommendedProfileBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The arguments resolve left to right, and a missing definition for any of them makes Koin
     * throw, so no bridge is returned.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        RecommendedProfileBridgeImpl(
            promoFactory = scope.get(PromoFactory::class, null, null),
            repository = scope.get(ThreadRepository::class, null, null),
            likeService = scope.get(UserSympathyService::class, null, null),
        )
}
