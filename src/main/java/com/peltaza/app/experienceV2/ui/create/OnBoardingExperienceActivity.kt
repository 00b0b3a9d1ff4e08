/*
 * Hosts CreateExperienceFragmentV2 in a FragmentContainerView that is embedded in Compose through
 * AndroidView. The container id and the stack flag are saved in onSaveInstanceState and read back
 * in onCreate, so a recreated activity reuses the same id. The update callback adds the fragment
 * only the first time. After recreation it instead repairs a restored fragment whose view was
 * never placed in the new container.
 */
package com.peltaza.app.experienceV2.ui.create

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView

class OnBoardingExperienceActivity : AppCompatActivity() {

    /**
     * Generated once and kept across activity recreation; the container view and the transaction
     * must use this same id.
     */
    var fragmentContainerViewId: Int = View.generateViewId()
    /**
     * Becomes true once the fragment transaction has been committed. Saving it means that after
     * recreation a second fragment is not added on top of the restored one.
     */
    var stack: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which restores the fragments, so that
        // fragmentContainerViewId already holds the id they were saved against.
        savedInstanceState?.let {
            fragmentContainerViewId = it.getInt("fragmentContainerViewId", fragmentContainerViewId)
            stack = it.getBoolean("stack", stack)
        }
        super.onCreate(savedInstanceState)
        setContent {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The factory builds the container once. The update callback runs after it and
                // again on later recompositions, which is why it is guarded by stack.
                AndroidView(
                    factory = { context ->
                        FragmentContainerView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            id = fragmentContainerViewId
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        if (!stack) {
                            val fragment: CreateExperienceFragmentV2 = CreateExperienceFragmentV2.newInstance(true)
                            // With addToBackStack(null), pressing back pops this fragment and
                            // leaves the container empty. commitAllowingStateLoss schedules the
                            // change instead of applying it at once.
                            supportFragmentManager
                                .beginTransaction()
                                .replace(
                                    fragmentContainerViewId,
                                    fragment,
                                    "CreateExperienceFragmentV2"
                                )
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                            // Set right after scheduling, so a later update call does not replace
                            // the fragment a second time.
                            stack = true
                        } else {
                            // A fragment restored before this container existed has its view in no
                            // container; once the container is in the window, detaching it, then
                            // attaching it in a second transaction, builds the view again inside it.
                            it.post {
                                // A fragment whose view already has a parent is left alone. Only a
                                // missing or unattached view leads to the detach/attach pair.
                                supportFragmentManager.findFragmentByTag("CreateExperienceFragmentV2")
                                    ?.takeIf { it.view?.parent == null }
                                    ?.let {
                                        supportFragmentManager.beginTransaction().detach(it).commitNowAllowingStateLoss()
                                        supportFragmentManager.beginTransaction().attach(it).commitNowAllowingStateLoss()
                                    }
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written after super.onSaveInstanceState, under the same keys that onCreate reads.
        outState.putInt("fragmentContainerViewId", fragmentContainerViewId)
        outState.putBoolean("stack", stack)
    }
}
