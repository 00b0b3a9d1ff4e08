/*
 * Bare holder that keeps only the inflated view; it has no fields.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ScrollableWhiteSpaceVH(view: View) : RecyclerView.ViewHolder(view)
