/*
 * A section-style row holder that adds only the filter listener, which its click listeners use.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.view.View
import com.peltaza.app.finder.filters.adapter.FinderFilterListener

class SelectionVH(
    view: View,
    val eventListener: FinderFilterListener
) : BaseSectionVH(view)
