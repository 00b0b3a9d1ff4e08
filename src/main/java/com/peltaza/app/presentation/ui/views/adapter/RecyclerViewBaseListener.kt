/*
 * Callback that receives a tapped item together with its adapter position.
 */
package com.peltaza.app.presentation.ui.views.adapter

interface RecyclerViewBaseListener<T> {
    fun onItemClick(item: T, position: Int)
}
