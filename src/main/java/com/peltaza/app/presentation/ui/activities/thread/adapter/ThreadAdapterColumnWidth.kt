/*
 * Divides the screen width in pixels evenly by a column count, rounding down.
 */
package com.peltaza.app.presentation.ui.activities.thread.adapter

import android.view.View

import com.peltaza.app.presentation.ui.utils.ui.UiUtils

object ThreadAdapterColumnWidth {
	fun columnWidth(view: View, columns: Int): Int {
		// Integer division: 1080 pixels over 4 columns gives 270, and 0 columns throws
		// ArithmeticException.
		return UiUtils.getWidthPixels(view.context) / columns
	}
}
