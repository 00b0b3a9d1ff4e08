/*
 * Public inline variant converting dp to pixels with the context's dip helper.
 */
package com.peltaza.app.auth.login.fragment

import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

inline fun _LinearLayout.dpToPx(
    text: String,
    dp: Int,
    params: LinearLayout.LayoutParams,
    paramsName: String
)= context.dip(dp)
