/*
 * A tab view that inflates its own layout and shows a name in its text view. newInstance sets the
 * name and trackKey in one step. trackKey is only stored here, so callers can read it back.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.peltaza.app.R
import timber.log.Timber

class ViewersWithGiftsTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, null, defStyle) {

    private val tabNameView: TextView
    /**
     * This class never reads the key; a null value is allowed.
     */
    var trackKey: String? = null

    companion object {
        @JvmStatic
        fun newInstance(context: Context, tabName: String, trackKey: String?): ViewersWithGiftsTabView {
            return ViewersWithGiftsTabView(context).apply {
                updateTabName(tabName)
                this.trackKey = trackKey
            }
        }
    }

    init {
        // The layout is attached as a child of this FrameLayout, so tab_name can only be found
        // after this call. The init block runs before newInstance's apply block, so updateTabName
        // already has its view.
        inflate(context, R.layout.stream_viewers_tab_view, this)
        tabNameView = findViewById(R.id.tab_name)
    }

    fun updateTabName(tabName: String) {
        Timber.d("updateTabName() called with: tabName = $tabName")

        tabNameView.text = tabName
    }
}
