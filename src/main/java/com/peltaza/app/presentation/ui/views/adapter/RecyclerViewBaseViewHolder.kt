/*
 * Abstract RecyclerView holder base that carries an item type parameter.
 */
package com.peltaza.app.presentation.ui.views.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewBaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view)
