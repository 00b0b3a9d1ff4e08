/*
 * Holds one question row's title view and the click callback the adapter invokes with that row's
 * question.
 */
package com.peltaza.app.profileanswers.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

class AnswerViewHolder(
    containerView: View,
    val itemListener:(ProfileAnswerItemEntity)->Unit,
) : RecyclerView.ViewHolder(containerView) {
    /**
     * Looked up once at creation, so each bind only sets text.
     */
    val promptQuestionTextView = itemView.findViewById<TextView>(R.id.text_prompt_question)
}
