/*
 * Declares navigation that pushes a fragment onto a stack or clears that stack, on top of
 * BaseRouter.
 */
package com.peltaza.app.presentation.ui.routing

import androidx.fragment.app.Fragment
import com.peltaza.app.viper.BaseRouter

interface SimpleRouter : BaseRouter {
    fun stackFragment(fragment: Fragment)
    fun clearStackFragment()
}
