/*
 * Supplies Koin with a FastAnswerBridgeImpl built from the PreferencesHelper and ThreadRepository
 * resolved in the calling scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.fastanswer.FastAnswerBridgeImpl
import com.peltaza.app.presentation.ui.activities.thread.data.ThreadRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FastAnswerBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Each call builds a new instance, and the parameters holder is never read.
        return FastAnswerBridgeImpl(
            preferencesHelper = scope.get<PreferencesHelper>(),
            threadRepository = scope.get<ThreadRepository>()
        )
    }
}
