/*
 * Hosts a group chat: a Compose screen driven by GroupChatViewModel, with a FragmentContainerView
 * drawn over it that stackFragment pushes fragments into. onCreate restores or generates the
 * container id, passes the intent's chat id to the view model, clears the repository's per-chat
 * fields when the chat changes, logs a page view and starts loading. The container id is saved in
 * onSaveInstanceState so that the recreated view and later transactions use the same id.
 */
package com.peltaza.app.groupchat.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.groupchat.ui.screens.GroupChatScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class GroupChatActivity : AppCompatActivity() {
    val viewModel: GroupChatViewModel by viewModel()
    /**
     * Generated once and kept across recreation so the container view and stackFragment target the
     * same id.
     */
    private var fragmentContainerId: Int = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("fragment_container_id", fragmentContainerId)
    }

    /**
     * The transition is set after finishing, so the closing activity slides out to the right.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.enter_animation,
            R.anim.exit_to_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before the view is built. A saved id such as 42 is reused, while a missing key
        // or NO_ID falls back to a fresh generated id.
        fragmentContainerId = savedInstanceState?.getInt("fragment_container_id", View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        super.onCreate(savedInstanceState)
        overridePendingTransition(
            R.anim.enter_from_right,
            R.anim.exit_animation
        )

        // Without the extra the chat id is 0.
        val cid = intent.extras?.getLong("chat_id") ?: 0L
        viewModel.chatId = cid

        setContent {
            Box(modifier = Modifier.fillMaxSize()) {
                GroupChatScreen(this@GroupChatActivity, viewModel)
                // Later children of a Box draw on top, so stacked fragments cover the chat screen.
                // Only their wrapped height is used.
                AndroidView(
                    factory =  { context ->
                        FragmentContainerView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                            id = fragmentContainerId
                        }
                    }
                )

            }
        }

        viewModel.run {
            // The fields are reset only when no chat is set or a different one is. Reopening the
            // same chat keeps its cursor and read-time values.
            if (repository.chatId == null || cid != repository.chatId) {
                repository.run {
                    chatId = cid
                    lastTs = null
                    userReadTime = null
                    lastUserReadTime = null
                    lastMemberId = null
                }
            }

            // The page view carries the chat id and is queued with TrackingRequestCallback rather
            // than waited on.
            analytics.trackService.trackEvent(
                "pageview_group_thread",
                mapOf("id" to cid).toJson()
            ).apply {
                enqueue(TrackingRequestCallback)
            }

            // If a load is already running, nothing new starts. Otherwise items and details load
            // in parallel on IO, in no fixed order.
            if (!isLoading.get()) {
                run {
                    viewModelScope.launch(context = Dispatchers.IO) {
                        viewModel.loadChatItems(cid)
                    }
                    viewModelScope.launch(context = Dispatchers.IO) {
                        viewModel.loadChatDetails(cid)
                    }
                }
            }
        }
    }

    fun stackFragment(tag: String, fragment: Fragment, shouldAnimate: Boolean? = true) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Animations are used only for true; false or null adds the fragment with no animation.
        if (shouldAnimate == true) transaction.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right)
        transaction.apply {
            setReorderingAllowed(true)
            // The fragment is added, not replaced, so earlier fragments stay beneath it. Its
            // simple class name serves as both the tag and the back-stack entry name.
            add(fragmentContainerId, fragment, fragment.javaClass.simpleName)
            addToBackStack(fragment.javaClass.simpleName)
        }.commitAllowingStateLoss()
    }
}
