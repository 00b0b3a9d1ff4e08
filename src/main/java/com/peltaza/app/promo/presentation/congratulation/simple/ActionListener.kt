/*
 * Gives a screen an action button view and a feature list, plus calls to open one feature and
 * clear the fragment.
 */
package com.peltaza.app.promo.presentation.congratulation.simple

import android.view.View

import com.peltaza.app.common.utils.Feature

import java.util.ArrayList

interface ActionListener {
    val activityActionButton: View
    val features: ArrayList<Feature>

    fun openFeature(element: Feature)

    fun clearFragment()
}
