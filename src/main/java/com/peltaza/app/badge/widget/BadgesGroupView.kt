/*
 * Lays out badge rows as a vertical stack of ChipGroup rows separated by divider_8, each row
 * holding one BadgeChipView per badge.
 */
package com.peltaza.app.badge.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.peltaza.app.R
import com.peltaza.app.badge.Badge
import com.google.android.material.chip.ChipGroup

class BadgesGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read only while show builds the chips, so set it before calling show; later changes do not
     * reach chips that already exist.
     */
    var onBadgeChoosed: ((Badge) -> Unit)? = null

    init {
        orientation = VERTICAL
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = context.getDrawable(R.drawable.divider_8)
    }

    fun show(badges: List<List<Badge>>?) {
        // A null list leaves the current rows in place, whereas an empty list clears them.
        if (badges == null) return

        removeAllViews()

        // Empty rows are dropped, so [[a, b], [], [c]] gives two ChipGroups.
        badges
            .filter { it.isNotEmpty() }
            .map { listItem ->
                ChipGroup(context, null).also { chipGroup ->
                    listItem.forEach {
                        BadgeChipView(context).also { chipView ->
                            chipView.show(it, onBadgeChoosed)
                            chipGroup.addView(chipView)
                        }
                    }
                }
            }
            .forEach {
                addView(it)
            }
    }

}
