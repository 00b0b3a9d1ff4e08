/*
 * Attachment that lets a thread message carry one profile prompt answer.
 */
package com.peltaza.app.data.model.pojo.thread

import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

class ThreadPromptAnswerAttach(
    val answer: ProfileAnswerItemEntity
): Attach()
