/*
 * A ViewPager whose page changes run for the fixed duration of a FixedSpeedScroller with the app's
 * rapid interpolator; that scroller is swapped in by reflection once the view attaches.
 */
package com.peltaza.app.kasha.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.view.doOnAttach
import androidx.viewpager.widget.ViewPager

import com.peltaza.app.ui.animations.AppInterpolators

class CustomSpeedViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val scroller = FixedSpeedScroller(context, AppInterpolators.animRapidInterpolator)

    init {
        // Replace the pager's private scroller so page changes use a fixed duration
        doOnAttach {
            try {
                // The local name shadows the field, so the assignment below qualifies the pager's
                // own scroller.
                val scroller = ViewPager::class.java.getDeclaredField("mScroller")
                scroller.isAccessible = true
                scroller[this] = this@CustomSpeedViewPager.scroller
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalArgumentException) {
            } catch (e: IllegalAccessException) {
            }
        }
    }

}
