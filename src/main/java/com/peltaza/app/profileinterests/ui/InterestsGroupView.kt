/*
 * Hosts interest chips in a horizontally scrolling layout that is inflated at construction, and
 * exposes its inner sections_root group as rootChipGroup. A shared check listener sends each
 * toggle to onClick with sectionKey and the chip's id. Chips therefore need distinct ids. Also,
 * onClick and sectionKey must be set before any toggle.
 */
package com.peltaza.app.profileinterests.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import com.peltaza.app.R
import com.peltaza.app.ui.dpToPx

class InterestsGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(
        context,
        null
    ) {

    val chipViewBinder = InterestChipViewBinder(context)
    /**
     * Takes the section key and the chip id. While it is null, every toggle leaves the chip
     * unchecked.
     */
    var onClick: ((String, Long) -> Boolean)? = null
    var sectionKey: String? = ""

    val rootChipGroup: ViewGroup


    init {
        val padding16 = context.dpToPx(16f)
        // The layout is attached to this view, and run returns the inner sections group, not the
        // inflated root.
        rootChipGroup = inflate(context, R.layout.view_chip_group_async, this).run {
            val horizontalScrollView =
                findViewById<HorizontalScrollView>(R.id.horizontal_interest_view)
            // With 16dp side padding and no clipping, the first and last chips sit 16dp in but
            // still scroll through the padded edges.
            horizontalScrollView.clipToPadding = false
            horizontalScrollView.setPadding(
                padding16,
                0,
                padding16,
                0
            )
            findViewById<ViewGroup>(R.id.sections_root)
        }
    }

    // The chip's checked state is whatever the click handler reports back.
    val checkListener =
        CompoundButton.OnCheckedChangeListener { buttonView, _ ->
            buttonView.isChecked =
                onClick?.invoke(sectionKey ?: "", buttonView.id.toLong()) ?: false
        }

}
