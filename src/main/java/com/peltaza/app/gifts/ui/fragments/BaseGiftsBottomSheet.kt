/*
 * Fills a shared info bottom-sheet layout with a title and description that subclasses supply as
 * string resources. The action button always shows the same string.
 */
package com.peltaza.app.gifts.ui.fragments

import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog

abstract class BaseGiftsBottomSheet : BaseBottomSheetDialog() {
    override val darkModeSupport: Boolean = true

    abstract val titleStringRes: Int
    abstract val descriptionStringRes: Int

    override fun createContentView(): View {
        return layoutInflater.inflate(R.layout.stream_info_bottom_sheet, null, false).apply {
            // Inside apply, this is the inflated View, so the fragment must be named to call
            // getString.
            findViewById<TextView>(R.id.tvTitle).text = this@BaseGiftsBottomSheet.getString(titleStringRes)
            findViewById<TextView>(R.id.tvDesc).text = this@BaseGiftsBottomSheet.getString(descriptionStringRes)
            findViewById<TextView>(R.id.action).text = this@BaseGiftsBottomSheet.getString(R.string.stream_gifts_show)
        }
    }

}
