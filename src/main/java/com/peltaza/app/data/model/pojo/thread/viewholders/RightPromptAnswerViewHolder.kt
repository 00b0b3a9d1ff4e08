/*
 * Thread row holder built on RightHolder that passes each bind to a PromptAnswerDelegate over the
 * same item view.
 */
package com.peltaza.app.data.model.pojo.thread.viewholders

import android.view.View
import com.peltaza.app.data.model.pojo.thread.ThreadPromptAnswerAttach
import com.peltaza.app.presentation.ui.activities.thread.holders.RightHolder

class RightPromptAnswerViewHolder(itemView: View) :
    RightHolder(itemView),
    PromptAnswerViewHolder {

    private val delegate = PromptAnswerDelegate(itemView)

    init {
        // Runs once per holder, at construction, not on every rebind.
        applyMargins()
    }

    override fun bind(promptAnswerAttach: ThreadPromptAnswerAttach) {
        delegate.bind(promptAnswerAttach)
    }

}
