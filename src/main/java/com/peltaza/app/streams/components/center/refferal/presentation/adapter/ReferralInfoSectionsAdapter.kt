/*
 * Shows referral how-to sections in a RecyclerView as numbered rows, each with a title and an
 * optional block of sub-section lines. When a new list is submitted, the ListAdapter diff callback
 * matches old and new sections by title and rebinds a row only when its title or sub-section list
 * differs. Every row uses the same layout held by SectionVH, and onBindViewHolder fills its three
 * text views from the section at that position.
 */
package com.peltaza.app.streams.components.center.refferal.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel.ReferralItem
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class ReferralInfoSectionsAdapter :
    ListAdapter<ReferralItem.HowToRefer.Section, RecyclerView.ViewHolder>(diff) {

    companion object {
        val diff = object : DiffUtil.ItemCallback<ReferralItem.HowToRefer.Section>() {
            override fun areItemsTheSame(
                oldItem: ReferralItem.HowToRefer.Section,
                newItem: ReferralItem.HowToRefer.Section
            ): Boolean {
                // Sections are matched by title alone, so two sections sharing a title in one list
                // count as the same item.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: ReferralItem.HowToRefer.Section,
                newItem: ReferralItem.HowToRefer.Section
            ): Boolean {
                return oldItem.title == newItem.title && oldItem.subSections == newItem.subSections
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = SectionVH(
        LayoutInflater.from(parent.context).inflate(R.layout.fragment_stream_referral_item_info_section_item, parent, false)
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SectionVH

        getItem(position)?.let { data ->
            vh.tvSectionNumber.text = (position + 1).toString()
            vh.tvTitle.text = data.title

            // A null or empty sub-section list hides the text view, so a recycled row does not
            // show an earlier section's lines.
            if (!data.subSections.isNullOrEmpty()) {
                vh.tvSubsections.visible()
                vh.tvSubsections.text = StringBuilder().apply {
                    data.subSections.forEachIndexed { index, subSection ->
                        append(subSection)
                        // A newline goes between entries but not after the last, e.g. ["a", "b",
                        // "c"] becomes "a\nb\nc".
                        if (index < data.subSections.size - 1) append("\n")
                    }
                }.toString()
            } else {
                vh.tvSubsections.gone()
            }
        }
    }

    /**
     * Looks up the three text views once when the row is created, so binding does not search the
     * view tree again.
     */
    class SectionVH(view: View) : RecyclerView.ViewHolder(view) {

        val tvSectionNumber: TextView = view.findViewById(R.id.tvSectionNumber)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubsections: TextView = view.findViewById(R.id.tvSubsections)
    }
}
