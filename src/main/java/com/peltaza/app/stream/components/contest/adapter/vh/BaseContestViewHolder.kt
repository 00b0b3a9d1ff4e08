/*
 * Base view holder for contest list rows, generic over a Contest subtype, that keeps the row's
 * root view and can append a grey divider strip to it.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.stream.components.contest.entity.Contest
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.dpToPx

abstract class BaseContestViewHolder<T : Contest>(val view: View) : RecyclerView.ViewHolder(view) {

    fun addDividerView() {
        val lineParam = LinearLayout.LayoutParams(
            MATCH_PARENT,
            view.context.dpToPx(12f)
        )
        val lineView = View(view.context)
        lineParam.setMargins(0, view.context.dpToPx(24f), 0, 0)
        lineView.layoutParams = lineParam
        lineView.setBackgroundColor(view.colorRes(R.color.image_placeholder))
        // Only a ViewGroup root gets the 12dp line with its 24dp top margin; any other root is
        // left unchanged. Each call appends another divider.
        when (view) {
            is ViewGroup -> {
                (view as ViewGroup).addView(lineView)
            }
        }
    }
}
