/*
 * Pager adapter that serves a fixed list of ideas tab fragments that already exist and takes each
 * tab's title from its fragment.
 */
package com.peltaza.app.presentation.ui.adapters.pagers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.IdeasFragment

import java.util.ArrayList

class IdeasFragmentPagerAdapter (
    val fragments: ArrayList<IdeasFragment>,
    manager: FragmentManager
) : FragmentStatePagerAdapter(manager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Reporting every page as unchanged makes notifyDataSetChanged keep the existing fragments in
     * place rather than recreate them.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_UNCHANGED

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title
    }
}
