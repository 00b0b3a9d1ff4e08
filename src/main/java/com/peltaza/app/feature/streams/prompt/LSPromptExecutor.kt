/*
 * Turns a navigation event into a prompt fragment, queues a task on the dispatcher that shows it,
 * and wires dismissal to release the prompt's blocker. Follow, gift and toxic-comment prompts are
 * built only for viewers; kick-out and warning prompts only for the streamer. Showing adds the
 * blocker first, so the dispatcher holds later tasks until the dismiss listener removes it.
 */
package com.peltaza.app.feature.streams.prompt

import android.content.DialogInterface

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import com.peltaza.app.feature.streams.PromptNavigation
import com.peltaza.app.feature.streams.fragments.streamer.WarningStreamDialogFragment
import com.peltaza.app.feature.streams.prompt.follow.LSFollowMePromptFragment
import com.peltaza.app.feature.streams.prompt.gift.LSSendMeGiftPromptFragment
import com.peltaza.app.feature.streams.prompt.kickout.LSKickOutPromptFragment
import com.peltaza.app.feature.streams.prompt.toxic_comment.LSToxicCommentPromptFragment

import org.jetbrains.anko.support.v4.withArguments

import timber.log.Timber

/**
 * Shows prompt fragments through [LSPromptDispatcher].
 */
class LSPromptExecutor(
    private val fragmentManager: FragmentManager,
    private val promptDispatcher: LSPromptDispatcher,
    private val isStreamer: Boolean,
) {

    fun execute(promptNavigation: PromptNavigation?) {
        if (promptNavigation == null) return

        // A null result means the prompt doesn't apply to this role and nothing is queued.
        val prompt = when (promptNavigation) {
            is PromptNavigation.FollowPrompt -> {
                if (!isStreamer) LSFollowMePromptFragment() else null
            }

            is PromptNavigation.SendGiftPrompt -> {
                if (!isStreamer) LSSendMeGiftPromptFragment() else null
            }

            is PromptNavigation.ToxicCommentPrompt -> {
                if (!isStreamer) LSToxicCommentPromptFragment() else null
            }

            is PromptNavigation.KickOutPrompt -> {
                if (isStreamer) {
                    LSKickOutPromptFragment().withArguments("ARG_TAG_COMMENT" to promptNavigation.comment)
                } else {
                    null
                }
            }

            is PromptNavigation.WarningPrompt -> {
                if (isStreamer) {
                    WarningStreamDialogFragment().apply {
                        arguments = bundleOf("arg.message" to promptNavigation.message)
                    }
                } else {
                    null
                }
            }
        }

        if (prompt == null) return

        // The class's simple name is both the fragment tag and the task tag, so an on-screen
        // prompt of the same type is skipped and a queued one isn't duplicated.
        val tag = prompt.javaClass.simpleName
        if (fragmentManager.findFragmentByTag(tag) != null) return

        val task = object : LSPromptDispatcher.Task() {
            override fun getTag(): String = tag

            override fun execute() {
                // Add BLOCKER before the prompt is displayed.
                val blocker = prompt.blocker
                blocker?.let { promptDispatcher.addBlocker(it) }

                val result = runCatching {
                    prompt.show(fragmentManager, tag)
                }

                // If show throws, the dismiss listener would never fire, so the blocker is removed
                // here to let later tasks run.
                if (result.exceptionOrNull() != null && blocker != null) {
                    promptDispatcher.removeBlocker(blocker)
                }
            }
        }

        // Removing the blocker also runs the next queued task.
        prompt.onDismissListener = DialogInterface.OnDismissListener {
            // Remove BLOCKER after the prompt is dismissed.
            val blocker = prompt.blocker
            blocker?.let { promptDispatcher.removeBlocker(it) }
        }

        Timber.d("execute(${task.getTag()})")
        // Returns false when a task with the same tag is already queued; executeOrWait runs either
        // way.
        val added = promptDispatcher.tasks.add(task)
        Timber.d("Task [${task.getTag()}] added = $added")
        promptDispatcher.executeOrWait()
    }
}
