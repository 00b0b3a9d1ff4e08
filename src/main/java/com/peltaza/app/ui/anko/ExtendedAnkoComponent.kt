/*
 * A base component that keeps an ordered back stack of pushed views. addToBackStack slides each
 * pushed view in. popBackStack slides the top one out, and PopBackStackListener then removes it
 * and calls doClose once nothing is left.
 */
package com.peltaza.app.ui.anko

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.peltaza.app.ui.animateX
import com.peltaza.app.ui.invisible
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

abstract class ExtendedAnkoComponent<T, ROOT_VIEW: ViewGroup> : AnkoComponent<T> {

    /**
     * Set once; it can be reset to null and then set again, but replacing a non-null value throws.
     */
    var delegate: T? = null
        set(value) {
            if (field != null) {
                if (value != null) {
                    throw IllegalStateException("You have already set delegate")
                }
            }
            field = value
        }

    var rootUi: AnkoContext<ROOT_VIEW>? = null
        set(value) {
            if (field != null) {
                if (value != null) {
                    throw IllegalStateException("You have already set rootUi")
                }
            }
            field = value
        }

    var backStack: SparseArray<View>? = SparseArray()

    private val popping = mutableListOf<View>()

    fun addToBackStack(view: View) {
        if (backStack == null) {
            backStack = SparseArray()
        }
        view.invisible()
        try {
            // Keys start at one: the first push onto an empty stack uses key 1.
            val index = backStack!!.size() + 1
            backStack!!.put(index, view)
            view.animateX(doAfter = true)
        } catch (ignored: NullPointerException) {

        }
    }

    /**
     * Slides the top back stack view out to the right; PopBackStackListener drops it from the stack
     * and the root, and runs doClose once the stack is empty.
     */
    fun popBackStack() {
        // PopBackStackListener removes a view from the stack as its animation starts; drop those
        // views so only pops still waiting to start count here.
        popping.retainAll { backStack!!.indexOfValue(it) >= 0 }
        // Skips views already queued to pop: with 3 views and 1 pending, index 1 is taken.
        val index = backStack!!.size() - 1 - popping.size
        if (index < 0) return
        val view = backStack!!.valueAt(index)
        popping.add(view)
        // The width is converted to dp because AnimateXRunnable converts its end value back to
        // pixels.
        val width = view.width / view.resources.displayMetrics.density
        @Suppress("UNCHECKED_CAST")
        view.post(AnimateXRunnable(view, to = width, listener = PopBackStackListener(this as ExtendedAnkoComponent<Any, ViewGroup>, index, view)))
    }

    /**
     * Hook run when the last back stack view has been popped.
     */
    open fun doClose() {}
}
