/*
 * Lets the FragmentManager create the five listed fragments by a direct constructor call when it
 * asks for a class by name. Any other name goes to the default FragmentFactory, which instantiates
 * it by reflection.
 */
package com.peltaza.app.kasha.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.peltaza.app.kasha.blur.BlurKashaFragment
import com.peltaza.app.kasha.dhorizontal.DoubleHorizontalFragment
import com.peltaza.app.kasha.motion.MotionHorizontalFragment
import com.peltaza.app.kasha.upsale.gift.UpsaleGiftFragment
import com.peltaza.app.kasha.upsale.reminder.UpsaleReminderFragment

class KashaFragmentFactory: FragmentFactory() {

    /**
     * The keys come from ::class.java.name, so they match the fully qualified names the
     * FragmentManager passes in. Each match returns a new fragment with no arguments.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when(className){
            DoubleHorizontalFragment::class.java.name -> DoubleHorizontalFragment()
            MotionHorizontalFragment::class.java.name -> MotionHorizontalFragment()
            BlurKashaFragment::class.java.name -> BlurKashaFragment()
            UpsaleGiftFragment::class.java.name -> UpsaleGiftFragment()
            UpsaleReminderFragment::class.java.name -> UpsaleReminderFragment()
            else -> super.instantiate(classLoader, className)
        }
    }
}
