package com.peltaza.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.Fragment

/**
 * Fragment whose layout [layoutRes] is inflated off the main thread into an empty frame, so the
 * screen appears before its views are built. [onViewCreated] (view) runs on the main thread once
 * the layout is in place, if the fragment still has that view; an exception it throws goes to
 * [trackException] instead of crashing the app.
 */
abstract class AsyncInflateFragment(@LayoutRes private val layoutRes: Int) : Fragment() {

    abstract fun onViewCreated(view: View)

    abstract fun trackException(exception: Exception)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val frame = view as ViewGroup
        AsyncLayoutInflater(view.context).inflate(layoutRes, frame) { content, _, parent ->
            // The view may have been destroyed while the layout was inflating.
            if (this.view !== frame) return@inflate
            parent?.addView(content)
            try {
                onViewCreated(content)
            } catch (exception: Exception) {
                trackException(exception)
            }
        }
    }
}
