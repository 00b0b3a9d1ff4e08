/*
 * Contract for rows that display a prompt answer attachment.
 */
package com.peltaza.app.data.model.pojo.thread.viewholders

import com.peltaza.app.data.model.pojo.thread.ThreadPromptAnswerAttach

interface PromptAnswerViewHolder {
    fun bind(promptAnswerAttach: ThreadPromptAnswerAttach)
}
