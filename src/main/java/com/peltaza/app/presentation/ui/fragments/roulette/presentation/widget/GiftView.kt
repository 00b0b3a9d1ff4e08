/*
 * Renders one roulette gift item as a self-contained FrameLayout that inflates its own layout into
 * itself. It looks up its child views once at construction. setData then binds a RouletteGiftItem
 * to the title, icon, multiplier badge and description. The gift's taken state and the caller's
 * selection flag pick one of two looks. Every call sets each visual property it touches, so a view
 * reused for another item keeps nothing from the last one.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteGiftItem
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class GiftView(
    context: Context,
    var attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {


    var viewBackground: View
    var vgGiftContainer: View
    var tvTitle: TextView
    var ivCheck: ImageView
    var ivGift: ImageView
    var tvGiftMultiplier: TextView
    var tvDesc: TextView

    /**
     * Resolved once against the construction context and reused for both text views in the untaken
     * look.
     */
    internal val colorGrey = ContextCompat.getColor(context, R.color.black_op_50)

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_roulette_gift_item, this)
        viewBackground = root.findViewById(R.id.viewBackground)
        vgGiftContainer = root.findViewById(R.id.vgGiftContainer)
        tvTitle = root.findViewById(R.id.tvTitle)
        ivCheck = root.findViewById(R.id.ivCheck)
        ivGift = root.findViewById(R.id.ivGift)
        tvGiftMultiplier = root.findViewById(R.id.tvGiftMultiplier)
        tvDesc = root.findViewById(R.id.tvDesc)
    }

    fun setData(
        giftItem: RouletteGiftItem,
        isSelected: Boolean,
    ) {
        tvTitle.text = giftItem.title

        val giftIcon = giftItem.iconResId
        // A zero icon id counts as "no icon", so any item without a gift or without an icon falls
        // back to the generic gift drawable, and the foreground image is cleared.
        if (giftItem.gift != null && giftIcon != 0) {
            ivGift.setBackgroundResource(giftIcon)
            ivGift.setImageResource(giftItem.iconBackgroundResId)
        } else {
            ivGift.setBackgroundResource(R.drawable.ic_gift)
            ivGift.setImageResource(0)
        }
        // Hidden first so the badge only appears when the current item asks for it; for example, x
        // = 3 shows "3x", while x = 1 or null leaves it hidden.
        tvGiftMultiplier.gone()
        giftItem.x?.let {
            if (it > 1) {
                tvGiftMultiplier.visible()
                tvGiftMultiplier.text = "%dx".format(giftItem.x)
                tvGiftMultiplier.setBackgroundResource(R.drawable.bg_circle_white)
            }
        }

        tvDesc.text = giftItem.text

        // A taken gift that is not selected gets the check mark, loses its gift art, has a faint
        // 0.15 background and shows full-opacity white text; any other item shows the art with
        // grey text at half opacity.
        if (giftItem.taken && !isSelected) {
            ivCheck.visible()
            vgGiftContainer.gone()
            viewBackground.alpha = 0.15f
            tvTitle.setTextColor(Color.WHITE)
            tvDesc.setTextColor(Color.WHITE)
            tvTitle.alpha = 1f
            tvDesc.alpha = 1f
        } else {
            ivCheck.gone()
            vgGiftContainer.visible()
            viewBackground.alpha = 1f
            tvTitle.setTextColor(colorGrey)
            tvDesc.setTextColor(colorGrey)
            tvTitle.alpha = 0.5f
            tvDesc.alpha = 0.5f
        }
    }
}
