/*
 * Predicate, usable with filter, that keeps only auth forms whose orientation is portrait.
 */
package com.peltaza.app.auth.presentation.ui

import com.peltaza.app.auth.data.AuthForm
import org.jetbrains.anko.Orientation

internal object PortraitFormFilter: (AuthForm) -> Boolean {
    override fun invoke(authForm: AuthForm): Boolean {
        return authForm.orientation == Orientation.PORTRAIT
    }
}
