/*
 * Wraps a supplied view as a RecyclerView holder without binding logic.
 */
package com.peltaza.app.ui.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view)
