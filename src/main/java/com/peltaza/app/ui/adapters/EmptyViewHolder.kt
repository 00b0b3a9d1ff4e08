/*
 * Holds a blank View built from the context, giving RecyclerView an empty row.
 */
package com.peltaza.app.ui.adapters

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(context: Context) : RecyclerView.ViewHolder(View(context))
