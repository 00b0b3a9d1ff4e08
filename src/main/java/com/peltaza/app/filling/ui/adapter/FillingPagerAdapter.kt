/*
 * Turns each model in a mutable list into a ViewPager page, choosing the fragment class from the
 * model's runtime type. Each model goes into the fragment's arguments bundle, so the pager can
 * recreate the fragment from saved state.
 */
package com.peltaza.app.filling.ui.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.peltaza.app.filling.data.model.EnumFillingModel
import com.peltaza.app.filling.data.model.FillingHeightModel
import com.peltaza.app.filling.data.model.FillingModel
import com.peltaza.app.filling.data.model.FillingResultModel
import com.peltaza.app.filling.data.model.MultiInputFillingModel
import com.peltaza.app.filling.data.model.StringFillingModel
import com.peltaza.app.filling.ui.fragment.FillingHeightFragment
import com.peltaza.app.filling.ui.fragment.FillingListFragment
import com.peltaza.app.filling.ui.fragment.FillingMultiInputFragment
import com.peltaza.app.filling.ui.fragment.FillingResultFragment
import com.peltaza.app.filling.ui.fragment.FillingStringFragment

class FillingPagerAdapter<T : FillingModel>(
    manager: FragmentManager,
) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Callers fill and change this list directly. The adapter never calls notifyDataSetChanged
     * itself, so the caller must call it after changing the list.
     */
    val models: MutableList<T> = mutableListOf()

    override fun getCount(): Int = models.size

    /**
     * Each call builds a new fragment. A model type not listed here throws, so adding a new model
     * type means adding a branch.
     */
    override fun getItem(position: Int): Fragment = when (val model = models[position]) {
        is EnumFillingModel -> FillingListFragment().apply {
            // The multiselect flag is passed as its own argument as well as inside the model.
            arguments = bundleOf(
                "arg.item" to model,
                "arg.multiselect" to model.multiselect
            )
        }
        is StringFillingModel -> FillingStringFragment().apply {
            arguments = bundleOf("arg.item" to model)
        }
        is MultiInputFillingModel -> FillingMultiInputFragment().apply {
            arguments = bundleOf("arg.item" to model)
        }
        is FillingResultModel -> FillingResultFragment.newInstance(model.resultType)
        is FillingHeightModel -> FillingHeightFragment().apply {
            // This fragment reads its model under "arg.model", not the "arg.item" key the other
            // pages use.
            arguments = bundleOf("arg.model" to model)
        }

        else ->
            throw IllegalArgumentException("Not supported filling model = ${models[position]}")
    }
}
