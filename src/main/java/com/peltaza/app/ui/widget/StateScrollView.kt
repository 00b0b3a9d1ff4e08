/*
 * A NestedScrollView whose scrolling can be turned off. While disabled, it never intercepts
 * touches from its children and refuses to start handling a new gesture.
 */
package com.peltaza.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class StateScrollView(
	context: Context, attrs: AttributeSet?
) : NestedScrollView(context, attrs, 0) {

	private var scrollEnabled = true

	override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
		scrollEnabled && super.onInterceptTouchEvent(ev)

	/**
	 * Only ACTION_DOWN is gated. Returning false there means the view gets no more events for that
	 * gesture, while a gesture already in progress keeps scrolling.
	 */
	override fun onTouchEvent(ev: MotionEvent): Boolean =
		if (ev.action == MotionEvent.ACTION_DOWN) scrollEnabled && super.onTouchEvent(ev)
		else super.onTouchEvent(ev)

	fun setScrollEnable(isEnable: Boolean) = run { scrollEnabled = isEnable }
}
