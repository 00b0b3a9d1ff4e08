/*
 * Fills a prompt-answer row by copying the answer's title, answer and comment texts into three
 * TextViews that are looked up once.
 */
package com.peltaza.app.data.model.pojo.thread.viewholders

import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.ThreadPromptAnswerAttach

class PromptAnswerDelegate(view: View) : PromptAnswerViewHolder {

    private val titleView: TextView = view.findViewById(R.id.promptAnswerMessageTitle)

    private val descriptionView: TextView =
        view.findViewById(R.id.promptAnswerMessageDescription)

    private val commentView: TextView = view.findViewById(R.id.promptAnswerComment)

    /**
     * Each bind overwrites all three texts, so a recycled row shows nothing from its previous
     * item; the layout must contain all three ids, because a missing view fails at construction.
     */
    override fun bind(promptAnswerAttach: ThreadPromptAnswerAttach) {
        val item = promptAnswerAttach.answer
        titleView.text = item.title
        descriptionView.text = item.answer
        commentView.text = item.comment
    }

}
