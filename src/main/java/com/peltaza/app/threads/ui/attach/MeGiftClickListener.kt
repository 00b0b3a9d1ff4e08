/*
 * Forwards a click on a gift row to the view holder's item click callback with the user id of the
 * gift entity it was built with.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.gifts.entity.MeGiftEntity
import com.peltaza.app.gifts.ui.adapter.MeGiftsPagingAdapter

class MeGiftClickListener(private val holder: MeGiftsPagingAdapter.ViewHolder, private val giftEntity: MeGiftEntity) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.itemClickListener(giftEntity.userId)
    }

}
