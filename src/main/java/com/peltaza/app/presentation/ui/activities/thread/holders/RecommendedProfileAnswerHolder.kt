/*
 * Fills a recommended profile answer row: a fixed title, a subtitle naming the user, and the
 * question and answer from the item's profile answer.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.RecommendedProfileAnswerThread

class RecommendedProfileAnswerHolder(view: View) : RecyclerView.ViewHolder(view) {

    var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    var tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
    var tvQuestion: TextView = view.findViewById(R.id.tvQuestion)
    var tvAnswer: TextView = view.findViewById(R.id.tvAnswer)

    /**
     * Only the subtitle and the two answer fields depend on the item; the title always comes from
     * the same string resource.
     */
    fun bind(thread: RecommendedProfileAnswerThread) {
        tvTitle.text = itemView.context.getString(R.string.recommended_message_profile_answer_title)
        tvSubtitle.text = itemView.context.getString(R.string.recommended_message_profile_answer_subtitle, thread.userName)
        // Joins the emoji and title with one space; emoji "X" and title "Favorite food" give "X
        // Favorite food".
        tvQuestion.text = thread.profileAnswer.emoji + " " + thread.profileAnswer.title
        tvAnswer.text = thread.profileAnswer.answer
    }
}
