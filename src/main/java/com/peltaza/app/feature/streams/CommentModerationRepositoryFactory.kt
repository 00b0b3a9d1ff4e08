/*
 * Koin definition function that builds a CommentModerationRepository with one dependency taken
 * from the calling scope.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.CommentModerationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CommentModerationRepositoryFactory : (Scope, ParametersHolder) -> CommentModerationRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): CommentModerationRepository {
        // The passed parameters are ignored; Koin resolves the argument by the constructor's
        // parameter type.
        return CommentModerationRepository(scope.get())
    }
}
