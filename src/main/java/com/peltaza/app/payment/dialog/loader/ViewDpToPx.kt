/*
 * Converts dp to whole pixels through the view's context.
 */
package com.peltaza.app.payment.dialog.loader

import com.peltaza.app.ui.dpToPx

fun LoaderThrowingHeartsView.viewDpToPx(float: Float): Int = context.dpToPx(float)
