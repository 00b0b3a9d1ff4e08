/*
 * Converts a dp count to pixels through the layout's context.
 */
package com.peltaza.app.auth.login.fragment

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

private fun _LinearLayout.dpToPx(text: String, dp: Int) = context.dip(dp)
