/*
 * Holder with no views of its own beyond the root, typed on ContestAbout.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.view.View
import com.peltaza.app.stream.components.contest.entity.ContestAbout

class ContestSkeletonViewHolder(view: View): BaseContestViewHolder<ContestAbout>(view)
