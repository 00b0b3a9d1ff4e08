package com.peltaza.app.videotab

import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.videotab.data.DiscoveryTab

/**
 * The discovery pager's tabs with the adapter holding their pages.
 */
class DiscoveryTabInfo(
    val discoveryTabs: List<DiscoveryTab>,
    val pageAdapter: RecyclerView.Adapter<*>,
)
