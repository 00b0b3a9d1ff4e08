/*
 * Header row holder that binds no views and keeps only the ThreadAdapter it was created with.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapter

class IceHeaderHolder(val threadAdapter: ThreadAdapter, view: View) : RecyclerView.ViewHolder(view)
