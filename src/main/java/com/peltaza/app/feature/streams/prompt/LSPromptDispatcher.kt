/*
 * Holds a set of active blockers and a queue of tasks keyed by tag; executeOrWait drains tasks in
 * insertion order until a blocker appears, and removing a blocker resumes draining. Tasks that add
 * a blocker while they run therefore let only one prompt show at a time.
 */
package com.peltaza.app.feature.streams.prompt

import java.util.Collections

import timber.log.Timber

/**
 * Queues prompt tasks and runs them one after another while no blocker is active.
 */
class LSPromptDispatcher {

    enum class BLOCKER {
        GIFTS_SHEET,
        VIEWERS_SHEET,
        VERSUS,
        PROMPT_SEND_GIFT_TO_STREAMER,
        PROMPT_FOLLOW_STREAMER,
        PROMPT_TOXIC_COMMENT,
        PROMPT_KICK_OUT,
        PROMPT_STREAMER_WARNING,
    }

    /**
     * A set, so adding the same blocker twice needs only one removal to clear it.
     */
    val blockers = Collections.synchronizedSet<BLOCKER>(mutableSetOf())
    /**
     * Insertion-ordered set; a task whose tag equals a queued one is not added again.
     */
    val tasks = Collections.synchronizedSet<Task>(mutableSetOf())

    fun addBlocker(blocker: BLOCKER) {
        Timber.d("addBlocker($blocker) to $blockers")
        blockers.add(blocker)
        Timber.d("Blocker [$blocker] added $blockers")
    }

    fun executeOrWait() {
        Timber.d("executeOrWait()")
        if (!blockers.isEmpty()) {
            Timber.d("Blockers exist. Execute nothing.")
            return
        }

        Timber.d("Blockers not exist, check task to execute...")
        val task = tasks.firstOrNull()
        if (task != null) {
            tasks.remove(task)
            Timber.d("Execute task [${task.getTag()}]")
            task.execute()
            // Recursion stops once the executed task has added a blocker or the queue is empty.
            executeOrWait() // Check next tasks.
        } else {
            Timber.d("No tasks to execute")
        }
    }

    fun removeBlocker(blocker: BLOCKER) {
        Timber.d("removeBlocker($blocker) from $blockers")
        blockers.remove(blocker)
        Timber.d("Blocker [$blocker] removed $blockers")
        executeOrWait()
    }

    abstract class Task {
        abstract fun getTag(): String
        abstract fun execute()

        /**
         * Identity is the tag alone, so tasks with equal tags collapse into one entry in the set.
         */
        override fun hashCode(): Int {
            return getTag().hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Task) {
                return false
            }

            if (getTag() != other.getTag()) {
                return false
            }

            return true
        }

    }
}
