/*
 * Builds pager pages from simple class names: two known page types are constructed directly, and
 * any other name goes to FragmentFactory, which loads it as a fully qualified class name.
 */
package com.peltaza.app.videotab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.peltaza.app.experienceV2.ui.all.AllExperiencePageFragment
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment

class PagerFragmentFactory : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            StreamTabFragment::class.simpleName -> StreamTabFragment()
            AllExperiencePageFragment::class.simpleName -> AllExperiencePageFragment()
            else -> super.instantiate(classLoader, className)
        }
    }
}
