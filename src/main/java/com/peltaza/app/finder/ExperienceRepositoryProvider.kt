package com.peltaza.app.finder

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope

import com.peltaza.app.experience.data.ExperienceRepository

import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ExperienceRepositoryProvider(
    private val componentCallbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    scopeProvider: (() -> Scope)?
) : () -> ExperienceRepository {
    /**
     * Looks the repository up in the Koin scope of componentCallbacks on each call, not at
     * construction.
     */
    override fun invoke(): ExperienceRepository {
        return componentCallbacks.getKoinScope().get<ExperienceRepository>()
    }
}
