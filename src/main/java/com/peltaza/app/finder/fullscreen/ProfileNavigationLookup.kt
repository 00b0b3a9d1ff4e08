package com.peltaza.app.finder.fullscreen

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import com.peltaza.app.profile.data.ProfileNavigation
import org.koin.core.qualifier.Qualifier

class ProfileNavigationLookup(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> Any?)?,
) : () -> ProfileNavigation {
    /**
     * Resolves ProfileNavigation from the component's Koin scope on every call, not when
     * constructed.
     */
    override fun invoke(): ProfileNavigation = callbacks.getKoinScope()
        .get(ProfileNavigation::class, null, null)
}
