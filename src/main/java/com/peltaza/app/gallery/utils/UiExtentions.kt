/*
 * One-shot pre-draw callback, plus reflective removal of ViewPager2's inner RecyclerView item
 * animator.
 */
package com.peltaza.app.gallery.utils

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun View.onPreDraw(callback:() -> Unit) {
	viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
		override fun onPreDraw(): Boolean {
			// Removed first so the callback fires once; returning true lets the frame draw.
			viewTreeObserver.removeOnPreDrawListener(this)
			callback()
			return true
		}
	})
}

fun removeItemAnimator(pager: ViewPager2) {
	// Reflection failures are swallowed, leaving the pager unchanged.
	kotlin.runCatching {
		ViewPager2::class.java
			.getDeclaredField("mRecyclerView")
			.apply {
				isAccessible = true
			}.get(pager) as? RecyclerView
	}.onSuccess {
		it?.itemAnimator = null
	}

}
