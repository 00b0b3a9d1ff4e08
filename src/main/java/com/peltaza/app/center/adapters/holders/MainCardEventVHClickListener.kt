/*
 * Forwards a delete click with the holder's adapter position read at click time, which is -1
 * (NO_POSITION) once the holder is unbound.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.center.adapters.items.CenterEventItem.CenterItem

internal class MainCardEventVHClickListener(
  private val vh: MainCardEventVH,
  private val item: CenterItem
) :
  View.OnClickListener {
  override fun onClick(v: View) {
    vh.listener.onClickDeleteCenterEvent(vh.bindingAdapterPosition, item)
  }
}
