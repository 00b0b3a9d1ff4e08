/*
 * Holds the title and time text views of a contest "about" row, found once when the holder is
 * built.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.stream.components.contest.entity.ContestAbout

class ContestAboutViewHolder(view: View): BaseContestViewHolder<ContestAbout>(view) {
    val aboutTitleView: TextView = view.findViewById(R.id.about_title)
    val aboutTimeView: TextView = view.findViewById(R.id.about_time)
}
