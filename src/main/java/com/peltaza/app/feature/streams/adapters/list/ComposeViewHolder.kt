/*
 * Wraps a Compose view as the RecyclerView holder for the Compose rows.
 */
package com.peltaza.app.feature.streams.adapters.list

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

class ComposeViewHolder(composeView: ComposeView) : RecyclerView.ViewHolder(composeView)
