/*
 * Open RecyclerView scroll listener carrying a page limit, three by default.
 */
package com.peltaza.app.presentation.ui.views.widgets

import androidx.recyclerview.widget.RecyclerView

open class RVPagerSnapHelperListenable(val maxPages: Int = 3) : RecyclerView.OnScrollListener()
