/*
 * Pager adapter that serves a replaceable list of prompt fragments and returns the stored
 * instances as its pages.
 */
package com.peltaza.app.presentation.ui.adapters.pagers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePromptFragment

import java.util.ArrayList

class PromptsFragmentAdapter(
    var fragments: ArrayList<BasePromptFragment>,
    manager: FragmentManager
) : FragmentStatePagerAdapter(manager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Every page counts as gone on notifyDataSetChanged, so pages are built again after the
     * fragments list is swapped.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
