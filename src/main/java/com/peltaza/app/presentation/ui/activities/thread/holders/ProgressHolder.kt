/*
 * Holds a progress row view with no fields or binding.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProgressHolder(view: View) : RecyclerView.ViewHolder(view)
