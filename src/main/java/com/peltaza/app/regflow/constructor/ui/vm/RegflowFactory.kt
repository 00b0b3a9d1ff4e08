/*
 * Builds the fragment for one regflow question from its data. Photo, slider, range slider, list
 * and final data each get a new fragment of their own kind, whose arguments come from withConfig
 * applied to that same data. Any other data, such as RegflowData.Empty, yields null instead of
 * throwing. RegflowViewModel puts the result into an OpenFragment event unchanged, even when it is
 * null.
 */
package com.peltaza.app.regflow.constructor.ui.vm

import com.peltaza.app.regflow.constructor.ui.fragment.CommonRegflowFragment
import com.peltaza.app.regflow.constructor.ui.fragment.FiltersFinalFragment
import com.peltaza.app.regflow.constructor.ui.fragment.MediaFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SelectableListFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SliderDistanceFragment
import com.peltaza.app.regflow.constructor.ui.fragment.SliderRangeFragment
import com.peltaza.app.regflow.data.RegflowData

object RegflowFactory {

    /**
     * A new fragment instance is made on every call, so showing the same question twice gives two
     * separate fragments.
     */
    internal fun create(data: RegflowData): CommonRegflowFragment<*>? {
        return when (data) {
            is RegflowData.RegflowPhotoData -> {
                MediaFragment().apply {
                    arguments = withConfig(data)
                }
            }

            is RegflowData.RegflowSliderData -> {
                SliderDistanceFragment().apply {
                    arguments = withConfig(data)
                }
            }

            is RegflowData.RegflowRangeSliderData -> {
                SliderRangeFragment().apply {
                    arguments = withConfig(data)
                }
            }

            is RegflowData.RegflowListData -> {
                SelectableListFragment().apply {
                    arguments = withConfig(data)
                }
            }

            is RegflowData.RegflowFinalData -> {
                FiltersFinalFragment().apply {
                    arguments = withConfig(data)
                }
            }

            else -> {
                null
            }
        }
    }
}
