/*
 * Starts the add-answer screen through an ActivityResultRegistry and calls back when it returns.
 * onCreate must run before launch, because it registers the launcher under the
 * "profile_answer_result" key with this pageView. onResult fires for every result, and the result
 * value itself is never read.
 */
package com.peltaza.app.profileanswers.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AddProfileAnswerActivityObserver(
    private val pageView: String,
    private val registry: ActivityResultRegistry,
    private val onResult: () -> Unit,
) : DefaultLifecycleObserver {

    private lateinit var profileAnswerResult: ActivityResultLauncher<Int>

    fun launch() {
        // Calling this before onCreate throws, since the lateinit launcher is still unset.
        profileAnswerResult.launch(1065, null)
    }

    override fun onCreate(owner: LifecycleOwner) {
        profileAnswerResult = registry.register(
            "profile_answer_result",
            owner,
            AddProfileAnswerResultContract(pageView)
        ) {
            onResult()
        }
    }
}
