/*
 * Inflates a bar of back, next and done controls and ties it to a ViewPager. The owner sets
 * itemCount and the callbacks, then calls attachViewPager. From then on, the next control advances
 * the pager. Each page selection labels back as close on the first page and swaps next for done on
 * the last. The done view starts invisible until a selection reaches the last page.
 */
package com.peltaza.app.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.peltaza.app.R

class ViewPagerControlView(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    private val viewDone: TextView
    private val titleBack: TextView
    private val titleNext: TextView
    private val iconBack: View
    private val nextContainer: View

    /**
     * Read on each page selection, so it must match the adapter's page count. With 3, pages 2 and
     * later show done; with 0, every page does.
     */
    var itemCount = 0

    var onBack: (() -> Unit)? = null
    var onNext: (() -> Unit)? = null
    var onDone: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_pager_controll, this)
        viewDone = findViewById(R.id.vpControlDone)
        viewDone.setOnClickListener { onDone?.invoke() }
        viewDone.visibility = View.INVISIBLE
        titleNext = findViewById(R.id.vpControlNextTxt)
        titleBack = findViewById(R.id.vpControlBackTxt)
        iconBack = findViewById(R.id.vpControlBackIcon)
        nextContainer = findViewById<View>(R.id.vpControlNextContainer)
    }

    fun attachViewPager(vp: ViewPager) {
        nextContainer.setOnClickListener {
            onNext?.invoke()
            // onNext runs before the page change, so it still sees the old currentItem.
            vp.currentItem = vp.currentItem + 1
        }
        // Switch between close/back and next/done depending on the selected page
        vp.addOnPageChangeListener(object : PageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    titleBack.setText(R.string.close)
                    iconBack.visibility = View.GONE
                } else {
                    titleBack.setText(R.string.back)
                    iconBack.visibility = View.VISIBLE
                }
                // Disabling nextContainer on the last page stops its click from calling onNext and
                // from moving past the final page.
                if (position >= itemCount - 1) {
                    nextContainer.isEnabled = false
                    viewDone.visibility = View.VISIBLE
                    titleNext.visibility = View.INVISIBLE
                } else {
                    nextContainer.isEnabled = true
                    viewDone.visibility = View.INVISIBLE
                    titleNext.visibility = View.VISIBLE
                }
            }
        })
    }

    fun setDoneText(text: String) {
        viewDone.text = text
    }

}
