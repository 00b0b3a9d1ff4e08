/*
 * Koin definition function that builds a CommentModerationAnalytics with one dependency taken from
 * the calling scope.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.moderation.dimain.CommentModerationAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CommentModerationAnalyticsFactory : (Scope, ParametersHolder) -> CommentModerationAnalytics {
    override fun invoke(scope: Scope, params: ParametersHolder): CommentModerationAnalytics {
        // The passed parameters are unused; the single argument is looked up in scope by its
        // inferred type.
        return CommentModerationAnalytics(scope.get())
    }
}
